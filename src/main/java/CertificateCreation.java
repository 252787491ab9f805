import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Name;
import iaik.pkcs.PKCS7CertList;
import iaik.pkcs.PKCSException;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.KeyBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.security.provider.IAIK;
import iaik.security.random.SecRandom;
import iaik.security.rsa.RSAPrivateKey;
import iaik.utils.Util;
import iaik.x509.V3Extension;
import iaik.x509.X509Certificate;
import iaik.x509.extensions.BasicConstraints;
import iaik.x509.extensions.ExtendedKeyUsage;
import iaik.x509.extensions.KeyUsage;
import iaik.x509.extensions.netscape.NetscapeCertType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.event.ChangeListener;

/**
 * A certificate authority with three levels: a self-signed root (PCA), an EFS or e-mail CA signed
 * by the root, and user certificates signed by that CA. Before any user certificate is created,
 * the root and CA state must be filled, either by initializeCertAuthority plus a generate...Root
 * method or by loadKeysAndCerts.
 */
public class CertificateCreation extends Thread {

	//file endings for certificate and key files - non-user certificates only
	public static final String EFS_TYPE = ".efs";
	/**
	 * The endings are used as infixes, not extensions. For domain "school" the EFS CA store
	 * becomes "school.efsca.p12" and the e-mail CA store "school.emailcryptca.p12".
	 */
	public static final String CRYPT_TYPE = ".emailcrypt";

	//length of the RSA keys in bits
	private int key_length = 1024;

	private static final boolean use_extensions = true;

	private String userCertDir; //directory for user certificates
	private String rootCertDir; //directory for root certificates

	/**
	 * When false, an existing output file makes the write methods throw CAException instead of
	 * asking. The user certificate methods then also report the underlying exception message.
	 */
	private boolean forceDialog = true; //generate warnings for sensitive operations using modal dialogs

	//location of the PKCS#12 key store files
	private String initDir;
	private String caCountry;
	private String caOrganisation;
	private String caOrgUnit;
	private String caDomain;
	private String caCommonName;

	//RSA variables
	private KeyPair pcaRSA = null; 				//RSA KeyPair for the root (self signed) certification authority
	private X509Certificate pcaRSACert = null; 	//RSA certificate for the root (self signed) certification authority
	private KeyPair caRSA = null; 				//RSA KeyPair for certification authority
	private X509Certificate caRSACert = null; 	//RSA certificate for certification authority
	/**
	 * This key pair is created once, for the pseudo user, by the root CA methods, or loaded from
	 * the <domain><type>usr.p12 file. generateCRYPTCertificate and generateEFSCertificate put this
	 * same public key into every user certificate and this same private key into every user
	 * PKCS#12 file.
	 */
	private KeyPair userKey = null; //key pair for user

	//certificate subjects
	private Name casubject = null;
	private Name pcasubject = null;

	/**
	 * Must be EFS_TYPE or CRYPT_TYPE. It is spliced into the CA and pseudo user key store names in
	 * loadKeysAndCerts, e.g. "school" + ".efs" + "ca.p12".
	 */
	private String certType_; //the type of certificate (e-mail / efs)


	//random number generator
    private SecureRandom prandom;

    /**
     * Creates a new certificate authority-object with the specified directories and key size.
     * The CA-object can be used to create CA and USER-certificates and create DER encoded
     * certificate files
     *
     * @param rootcertdir dirctory which is used to store the DER and PKCS#7 files for the CA
     * @param usercertdir dirctory which is used to store the DER, PKCS#12 and PKCS#7 files for the USERS
     * @param keylength the size of the RSA keys
     * @param initdir directory of the PKCS#12 key store files of the CA
     * @param domainname name of the domain whose key store files are loaded
     * @param initReady listener notified about the initialisation progress
     * @param loadkeystore whether the existing key store files are loaded
     * @param certtype the type of certificate (EFS_TYPE / CRYPT_TYPE)
     */
	public CertificateCreation(String rootcertdir, String usercertdir, int keylength,
            String initdir, String domainname, ChangeListener initReady, boolean loadkeystore, String certtype)
		throws CAException {
        /* The IAIK-JCE provider allows cryptographic operations. It needs to be registered as Security-Provider
         * and inserted at first position.
         */

        initReady.stateChanged(null);
        // Position 1 puts IAIK ahead of the other providers, so provider-less lookups such as
        // MessageDigest "MD5" prefer it. generateKeyPair asks for "IAIK" by name and needs this
        // registration. If the provider is already installed, the JCA leaves the list unchanged.
        Security.insertProviderAt(new IAIK(), 1);		//insert IAIK-JCE to begin of list

        initReady.stateChanged(null);
        prandom = SecRandom.getDefault();
        initReady.stateChanged(null);
        // The two bytes are discarded. The call only exercises the generator during
        // initialisation, while progress is shown.
        prandom.nextBytes(new byte[2]);		//Generates Random Sample
        initReady.stateChanged(null);

        userCertDir = usercertdir;
        initReady.stateChanged(null);
        initDir = initdir;
        initReady.stateChanged(null);
        rootCertDir = rootcertdir;
        initReady.stateChanged(null);
        key_length = keylength;
        initReady.stateChanged(null);
        certType_ = certtype;
        initReady.stateChanged(null);

        // Must run after initDir and certType_ are set, because loadKeysAndCerts builds the key
        // store file names from both. It also opens a password dialog.
        if (loadkeystore) {
            loadKeysAndCerts(domainname);
        }
        initReady.stateChanged(null);
	}


    /**
     * Create a DER file which contains the x509cert as DER encoded certificate. The File
     * name is filename+".der". In certificate-stores this file can be imported
     * as trusted certificate for RSA encryption.
     *
     * @param x509cert the X.509 certificate that will be separated into the DER file
     * @param  fileName the name of the DER file excluding the file extension
     * @exception Exception if there is a problem with writing the DER file.
     */
    public void createDERFile(X509Certificate x509cert, String fileName) throws Exception {

        // Callers pass the name without an extension. "school.pca" becomes "school.pca.der".
        fileName += ".der";

        String answer = "ok";
        File derfile = new File(fileName);
        // With dialogs disabled, an existing file aborts with CAException. With dialogs enabled,
        // the file is written only if the answer is "ok". Any other answer skips the write without
        // an error.
        if (derfile.exists()) {
            if (forceDialog == false) {
                throw new CAException("Fehler: Folgende Zertifikatsdatei existiert bereits. ("+fileName+")");
            }
            answer = new VCADialog().errorDialog("Warnung", "Folgende Zertifikatsdatei existiert bereits - überschreiben?", fileName);
        }

        if (answer.equals("ok")) {
            try (FileOutputStream os = new FileOutputStream(derfile)) {
                x509cert.writeTo(os);
            }
        }
    }


    /**
     * Generate KeyPair.
     *
     * @param algorithm the algorithm for the KeyPair generator
     * @param bits the length of the key in bits
     */
    public KeyPair generateKeyPair(String algorithm, int bits) throws Exception {
        // Fails with NoSuchProviderException unless the constructor has registered the IAIK
        // provider.
        KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, "IAIK");
        generator.initialize(bits);
        return generator.generateKeyPair();
    }


    /**
     * Creates a X509Certificate which is valid from yesterday on.
     * Extensions are added, too.
     *
     * @param subject the subject of the certificate we want to create
     * @param pk the PublicKey for the certificate
     * @param issuer the issuer/user that issued the certificate (CA)
     * @param sk the private key that is used to sign the certificate
     * @param algorithm algorithm used for the signing
     * @param serialNumber special number that identifes this certificate
     * @param extensions an array of extensions which are added to the certificate
     * @param validityperiod date that indicates the end of the certificate lifetime
     */
    public X509Certificate createCertificate(Name subject, PublicKey pk, Name issuer, PrivateKey sk,
    			AlgorithmID algorithm, BigInteger serialNumber, V3Extension[] extensions, GregorianCalendar validityperiod)
		throws Exception {

    	// notBefore is moved back one calendar day and keeps the current time of day. A call at
    	// 10:00 on the 5th gives 10:00 on the 4th, so the certificate is already valid on hosts
    	// whose clock is behind.
    	GregorianCalendar date = new GregorianCalendar();
    	date.add(Calendar.DATE, -1);

        return createCertificate(subject, pk, issuer, sk, algorithm, serialNumber, extensions, date, validityperiod);
    }

	/**
     * Creates a X509Certificate. Extensions are added, too.
     *
     * @param validnotbefore date and time that indicates when the certificate becomes valid
     * @param validityperiod date that indicates the end of the certificate lifetime
     */
	public X509Certificate createCertificate(Name subject, PublicKey pk, Name issuer, PrivateKey sk,
    			AlgorithmID algorithm, BigInteger serialNumber, V3Extension[] extensions,
    			GregorianCalendar validnotbefore, GregorianCalendar validityperiod) throws Exception {

    	// Every field and extension must be set before sign(). Anything changed afterwards is not
    	// covered by the signature.
    	X509Certificate cert = new X509Certificate();
        cert.setSerialNumber(serialNumber);
        cert.setSubjectDN(subject);
        cert.setPublicKey(pk);
        cert.setIssuerDN(issuer);
        cert.setValidNotBefore(validnotbefore.getTime());
        cert.setValidNotAfter(validityperiod.getTime());
        // A null extensions array produces a certificate without extensions. An empty array has
        // the same effect.
        if (extensions != null) {
        for (int i = 0; i < extensions.length; i++) {
            cert.addExtension(extensions[i]);
            }
        }
        cert.sign(algorithm, sk);
        return cert;
    }

    /**
     * copyInto throws ArrayStoreException if the Vector holds anything other than a V3Extension.
     * An empty Vector gives an empty array.
     */
    private V3Extension[] toArray(Vector v) {
        V3Extension[] extensions = new V3Extension[v.size()];
        v.copyInto(extensions);
        return extensions;
    }

	/**
     * Creates a self signed root certificate (PCA). It is the parent of the CA certificates
     * which are used for certificate creation.
     * An RSA key pair is generated. The process can take several minutes and is visualised using
     * a progress bar.
     *
     * @param country country name of the CA
     * @param organisation name of the organisation - usally the facility/school
     * @param orgunit organisation unit - usally the department
     * @param commonname the common name of the CA which is usally the name of the domain - must be unique in domain
     * @param validity date until which the created certificate will be valid
     */
    public void initializeCertAuthority(String country, String organisation,
            String orgunit, String commonname, GregorianCalendar validity,
            String domain, ChangeListener progress, String password) throws CAException {

        progress.stateChanged(null);

        try {
            //generate pca key
            try {
                // If RSA is unavailable, only a message is printed and pcaRSA keeps its previous
                // value. If that value is null, the certificate step below fails and ends in the
                // outer CAException.
                pcaRSA = generateKeyPair("RSA", key_length);
            } catch (NoSuchAlgorithmException ex) {
                System.out.println("No implementation for RSA! Can't create RSA certificates!\n");
            }
            progress.stateChanged(null);

            caCountry = country;
            caOrganisation = organisation;
            caOrgUnit = orgunit;
            caDomain = domain;
            caCommonName = commonname;

            pcasubject = new Name();
            pcasubject.addRDN(ObjectID.country, country);
            pcasubject.addRDN(ObjectID.organization, organisation);
            // The suffix keeps the root's common name apart from the CA's, which uses the same
            // commonname with " EFS-CA" or " E-MAIL CRYPT-CA".
            pcasubject.addRDN(ObjectID.commonName, commonname+" [SELF SIGNED ROOT CERTIFICATE]");
            pcasubject.addRDN(ObjectID.domainComponent, domain);
            progress.stateChanged(null);

            //create certificate extensions
            Vector extensions = new Vector();

            //CA-root as both SSL-CA and S/MIME-CA
            extensions.removeAllElements();
            extensions.addElement(new NetscapeCertType(NetscapeCertType.SSL_CA | NetscapeCertType.S_MIME_CA));
            // The CA flag together with keyCertSign is what allows this key to sign the CA
            // certificates below it.
            extensions.addElement(new BasicConstraints(true));
            extensions.addElement(new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation |  KeyUsage.keyCertSign |  KeyUsage.cRLSign));
            progress.stateChanged(null);

            // The serial seed is the day of month of the end date, e.g. "15", plus organisation
            // and a fixed owner text.
            BigInteger pcaserial = generateSerialNumber(String.valueOf(validity.get(Calendar.DATE)), organisation, organisation+" ROOT Certificate");
            // Subject and issuer are the same name and the root's own private key signs, which
            // makes the certificate self-signed.
            pcaRSACert = createCertificate(pcasubject, pcaRSA.getPublic(), pcasubject, pcaRSA.getPrivate(), AlgorithmID.sha256WithRSAEncryption, pcaserial, toArray(extensions), validity);

            // The same id is set on the key bag and the certificate bag. This is how the PKCS#12
            // file links the private key to its certificate.
            byte[] pcakeyid = ("PCA"+commonname+organisation+orgunit+country).getBytes();

            KeyBag pcaKeyBag = new KeyBag(pcaRSA.getPrivate(), commonname, pcakeyid);
            CertificateBag[] pcaCertBag = new CertificateBag[1];
            pcaCertBag[0] = new CertificateBag(pcaRSACert);
            pcaCertBag[0].setFriendlyName("Root CA");
            pcaCertBag[0].setLocalKeyID(pcakeyid);

            progress.stateChanged(null);

            PKCS12 pcaPKCS12 = new PKCS12(pcaKeyBag, pcaCertBag, false);
            pcaPKCS12.encrypt(password.toCharArray());


            //create directories for root CA certificates
            File fileobj;
            // java.io.File collapses the doubled separator, so this names the subdirectory "pca"
            // of rootCertDir.
            fileobj = new File(rootCertDir + "//pca");
            if (!fileobj.exists()) fileobj.mkdirs();

            // Written as initDir/<domain>.pca.p12. This is exactly the name the root CA methods
            // and loadKeysAndCerts read back.
            createPKCS12File(initDir + "//" + domain + ".pca", pcaPKCS12);
            X509Certificate certChain[] = { pcaRSACert };
            createPKCS7File(rootCertDir + "//pca//" + domain + ".pca", certChain);
            createDERFile(pcaRSACert, rootCertDir + "//pca//" + domain + ".pca");

            progress.stateChanged(null);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CAException(e.getMessage());
        }
    }

  ///////////////////////////////////////////////////////////////////////////
  /**
     * Creates a EFS-Root CA-certificate for the facility specified in organisation
     * using the DomainName. The RSA key size can be set with the constructor.
     * The PCA key store is loaded from the init directory if it is not yet in memory.
     *
     * The EFS-Root CA-certificate is stored in PKCS#12, PKCS#7
     * and DER format. The PKCS#12 files are protected by password, the recovery
     * agent's by a random one that is stored beside it.
     * A pseudo user key and an EFS recovery agent certificate are generated, too.
     *
     * @param commonname the common name of the CA
     * @param domain name of the domain
     * @param password password for the PKCS#12 files; asked via dialog if null
     * @param printPCAcert whether the PCA certificate details are printed
     * @param printCAcert whether the CA certificate details are printed
     * @param printUSRcert whether the pseudo user and recovery agent details are printed
     */
    public void generateEFSRootCertificate(String country, String organisation,
            String orgunit, String commonname, String domain, ChangeListener progress,
            String password, boolean printPCAcert, boolean printCAcert, boolean printUSRcert) throws CAException {

        progress.stateChanged(null);

        // A null password means the user is asked. The same password protects all key stores
        // written by this method except the recovery agent's.
        if (password == null) {
            //retrieve password for PKCS#12-files from user via dialog
            password = (new VCADialog()).passwordDialog();
        }

        PKCS12 p12;
        File pkcs12file;
        KeyPair efsRAKey = null; //efs RecoveryAgent KeyPair
        X509Certificate usrRSACert; //user certificate
        try {
            try {
                //read pca KeyPair
                if (pcaRSACert == null) {
                    pkcs12file = new File(initDir+"//"+domain+".pca.p12");
                    if (pkcs12file.exists() == true) {
                        FileInputStream p12stream = new FileInputStream(pkcs12file);
                        p12 = new PKCS12(p12stream);
                        p12stream.close();
                        // Only one retry is offered. A second wrong password throws PKCSException,
                        // which the outer handler turns into CAException.
                        try {
                            p12.decrypt(password.toCharArray());
                        } catch (PKCSException e){
                            String answer = (new VCADialog().errorDialog("Fehler!", "CA-Zertifikatsdatei \""+domain+".pca.p12\"" + " konnte nicht entschlüsselt werden.", "Wiederholen Sie bitte die Passworteingabe"));
                            if (answer.equals("ok")) {
                                password = (new VCADialog()).passwordDialog();
                                p12.decrypt(password.toCharArray());
                            }
                        }
                        // Index 0 holds the root certificate because initializeCertAuthority
                        // writes exactly one certificate bag.
                        pcaRSACert = p12.getCertificateBags()[0].getCertificate();
                        pcaRSA = new KeyPair((PublicKey) pcaRSACert.getPublicKey(), p12.getKeyBag().getPrivateKey());
                        pcasubject = (Name) pcaRSACert.getSubjectDN();
                    } else {
                        // Only a message is shown. pcaRSACert stays null, and the first use of it
                        // below ends in CAException.
                        new VCADialog().errorMessage("Fehler!", "Folgende CA-Zertifikatsdatei kann nicht gefunden werden - Programm wird beendet!", domain+".pca.p12"); //notification dialog
                    }
                }

                //generate root ca, (root) user, and recovery agent keys
                progress.stateChanged(null);

                // Three new key pairs of key_length bits each. Generating them is the slow part of
                // this method.
                caRSA = generateKeyPair("RSA", key_length);
                progress.stateChanged(null);

                userKey = generateKeyPair("RSA", key_length);
                efsRAKey = generateKeyPair("RSA", key_length);
            } catch (NoSuchAlgorithmException ex) {
                System.out.println("No implementation for RSA! Can't create RSA certificates!\n");
            }
            //print certificate details if neccessary
            if (printPCAcert == true) {
                // The dialog shows the private key as well as the certificate.
                printCertDetails(pcaRSACert, pcaRSA.getPrivate(), domain+".pca");
            }


            caCountry = country;
            caOrganisation = organisation;
            caOrgUnit = orgunit;
            caDomain = domain;
            caCommonName = commonname;

            progress.stateChanged(null);

            casubject = new Name();
            casubject.addRDN(ObjectID.country, country);
            casubject.addRDN(ObjectID.organization, organisation);
            casubject.addRDN(ObjectID.commonName, commonname + " EFS-CA");
            casubject.addRDN(ObjectID.domainComponent, domain);
            progress.stateChanged(null);

            //create certificate extensions
            Vector extensions = new Vector();

            extensions.removeAllElements();
            extensions.addElement(new NetscapeCertType(NetscapeCertType.SSL_CA | NetscapeCertType.S_MIME));
            extensions.addElement(new BasicConstraints(true));
            extensions.addElement(new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation |  KeyUsage.keyCertSign |  KeyUsage.cRLSign));

            // The CA's notAfter is copied from the root, so the CA never outlives it. notBefore is
            // yesterday, through the eight-argument overload.
            GregorianCalendar notafter = new GregorianCalendar();
            notafter.setTime(pcaRSACert.getNotAfter());
            BigInteger caserial = generateSerialNumber(String.valueOf(notafter.get(Calendar.DATE)), organisation, organisation+"EFS-CA");
            caRSACert = createCertificate(casubject, caRSA.getPublic(), pcasubject, pcaRSA.getPrivate(), AlgorithmID.sha256WithRSAEncryption, caserial, toArray(extensions), notafter);

            byte[] cakeyid = ("EFS-CA"+commonname+organisation+orgunit+country).getBytes();

            KeyBag caKeyBag = new KeyBag(caRSA.getPrivate(), commonname, cakeyid);
            // Index 0 is the root and index 1 the CA certificate. loadKeysAndCerts reads the CA
            // certificate from index 1, so the order must not change.
            CertificateBag[] caCertBag = new CertificateBag[2];
            caCertBag[0] = new CertificateBag(pcaRSACert);
            caCertBag[1] = new CertificateBag(caRSACert);
            caCertBag[1].setFriendlyName(commonname + " EFS CA");
            caCertBag[1].setLocalKeyID(cakeyid);

            PKCS12 caPKCS12 = new PKCS12(caKeyBag, caCertBag, false);
            caPKCS12.encrypt(password.toCharArray());



            //create directories for root CA certificates
            File fileobj;
            fileobj = new File(rootCertDir + "//ca");
            if (!fileobj.exists()) fileobj.mkdirs();

            // Gives initDir/<domain>.efsca.p12, the name loadKeysAndCerts opens when certType_ is
            // EFS_TYPE.
            createPKCS12File(initDir + "//" + domain + EFS_TYPE + "ca", caPKCS12);
            X509Certificate certChain[] = { pcaRSACert, caRSACert };
            createPKCS7File(rootCertDir + "//ca//" + domain + EFS_TYPE + "ca", certChain);
            createDERFile(caRSACert, rootCertDir + "//ca//" + domain + EFS_TYPE + "ca");

            if (printCAcert == true) {
                printCertDetails(caRSACert, caRSA.getPrivate(), domain+EFS_TYPE+"ca");
            }


            //generate root user certificate for key export (the key is already generated)
            usrRSACert = null;

            // The Vector is reused. Clearing it keeps the CA extensions out of the end-entity
            // certificates.
            extensions.removeAllElements();
            extensions.addElement(new NetscapeCertType(NetscapeCertType.SSL_CLIENT | NetscapeCertType.S_MIME));
            extensions.addElement(new BasicConstraints(false));
            extensions.addElement(new KeyUsage(KeyUsage.keyEncipherment | KeyUsage.dataEncipherment));

            BigInteger usrserial = generateSerialNumber(String.valueOf(notafter.get(Calendar.DATE)), organisation, "Pseudo User EFS");

            progress.stateChanged(null);

            Name userSubject = new Name();
            userSubject.addRDN(ObjectID.country, caCountry);
            userSubject.addRDN(ObjectID.organization, caOrganisation);
            userSubject.addRDN(ObjectID.organizationalUnit, "EFS File Encryption Certificate");
            userSubject.addRDN(ObjectID.commonName, "Pseudo User");
            userSubject.addRDN(ObjectID.locality, "EFS");
            String oidStr = "1.3.6.1.4.1.311.10.3.4";
            String extname ="EnhancedKeyUsage";
            String shortName="eku";
            ObjectID myOID = new ObjectID(oidStr,extname,shortName);
            ExtendedKeyUsage eku = new ExtendedKeyUsage();
            eku.addKeyPurposeID(myOID);

            // Added last, so this certificate carries four extensions. Vector.add and addElement
            // behave the same.
            extensions.add(eku);

            // Signed by the CA key and valid until the CA's notAfter.
            usrRSACert = createCertificate(userSubject, userKey.getPublic(), casubject, caRSA.getPrivate(), AlgorithmID.sha256WithRSAEncryption, usrserial, toArray(extensions), notafter);

            byte[] usrkeyid = ("EFS-USRPseudo User"+organisation+orgunit+country).getBytes();
            KeyBag usrKeyBag = new KeyBag(userKey.getPrivate(), "Pseudo User", usrkeyid);
            // Bag order must stay root, CA, user. loadKeysAndCerts takes the pseudo user
            // certificate from index 2. Slots 0 and 1 share the CA store's bag objects.
            CertificateBag[] usrCertBag = new CertificateBag[3]; //zwei Zertifikate + Benutzerzertifikat
            usrCertBag[0] = caCertBag[0];
            usrCertBag[1] = caCertBag[1];
            usrCertBag[2] = new CertificateBag(usrRSACert);
            usrCertBag[2].setFriendlyName("Pseudo User");
            usrCertBag[2].setLocalKeyID(usrkeyid);

            PKCS12 usrPKCS12 = new PKCS12(usrKeyBag, usrCertBag, false);
            usrPKCS12.encrypt(password.toCharArray());

            // Only a PKCS#12 file in initDir is written for the pseudo user, under the CA
            // password. No .p7c or .der file is produced.
            createPKCS12File(initDir + "//" + domain + EFS_TYPE + "usr", usrPKCS12);

            if (printUSRcert == true) {
                // With a null certificate, printCertDetails shows only the key section.
                printCertDetails(null, userKey.getPrivate(), domain+EFS_TYPE+"usr SCHLÜSSELINFORMATIONEN");
            }


            //generate an efs recovery agent
            X509Certificate efsRACert = null;

            // The recovery agent gets no NetscapeCertType. Its list is BasicConstraints, KeyUsage
            // and the extended key usage added below.
            extensions.removeAllElements();
            extensions.addElement(new BasicConstraints(false));
            extensions.addElement(new KeyUsage(KeyUsage.keyEncipherment | KeyUsage.dataEncipherment));

            BigInteger efsraserial = generateSerialNumber(String.valueOf(notafter.get(Calendar.DATE)), organisation, "EFS Recovery Agent");

            Name efsraSubject = new Name();
            efsraSubject.addRDN(ObjectID.country, caCountry);
            efsraSubject.addRDN(ObjectID.organization, caOrganisation);
            efsraSubject.addRDN(ObjectID.organizationalUnit, "EFS File Encryption Certificate");
            efsraSubject.addRDN(ObjectID.commonName, "EFS Recovery Agent");
            efsraSubject.addRDN(ObjectID.locality, "EFS");
            oidStr = "1.3.6.1.4.1.311.10.3.4.1";
            extname ="EnhancedKeyUsage";
            shortName="eku";
            myOID = new ObjectID(oidStr,extname,shortName);
            eku = new ExtendedKeyUsage();
            eku.addKeyPurposeID(myOID);

            extensions.add(eku);

            efsRACert = createCertificate(efsraSubject, efsRAKey.getPublic(), casubject, caRSA.getPrivate(), AlgorithmID.sha256WithRSAEncryption, efsraserial, toArray(extensions), notafter);

            byte[] efsrakeyid = ("EFS RARecovery Agent"+organisation+orgunit+country).getBytes();
            KeyBag efsRAKeyBag = new KeyBag(efsRAKey.getPrivate(), "EFS Recovery Agent", efsrakeyid);
            CertificateBag[] efsRACertBag = new CertificateBag[3]; //zwei Zertifikate + Benutzerzertifikat
            efsRACertBag[0] = new CertificateBag(pcaRSACert);
            efsRACertBag[1] = new CertificateBag(caRSACert);
            efsRACertBag[2] = new CertificateBag(efsRACert);
            efsRACertBag[2].setFriendlyName("EFS Recovery Agent");
            efsRACertBag[2].setLocalKeyID(efsrakeyid);

            progress.stateChanged(null);
            fileobj = new File(userCertDir + "//EFS Recovery Agent");
            if (!fileobj.exists()) fileobj.mkdirs();

            //random password for the recovery agent, the CA password stays in the init directory
            byte [] brapassword = new byte[6];
            prandom.nextBytes(brapassword);
            String rapassword = new String(Util.Base64Encode(brapassword)).toLowerCase();
            PKCS12 efsRAPKCS12 = new PKCS12(efsRAKeyBag, efsRACertBag, false);
            efsRAPKCS12.encrypt(rapassword.toCharArray());
            // The three-argument overload writes the .p12 file and then the password next to it as
            // <name>.pwd.txt.
            createPKCS12File(userCertDir + "//EFS Recovery Agent//" + domain + ".efsRA", efsRAPKCS12, rapassword);
            // The chain is stored leaf first, then the CA, then the root.
            X509Certificate efsRACertChain[] = { efsRACert, caRSACert, pcaRSACert };
            createPKCS7File(userCertDir + "//EFS Recovery Agent//" + domain + ".efsRA", efsRACertChain);
            createDERFile(efsRACert, userCertDir + "//EFS Recovery Agent//" + domain + ".efsRA");

            if (printUSRcert == true) {
                printCertDetails(efsRACert, efsRAKey.getPrivate(), domain + ".efsRA (Recovery Agent)");
            }

            progress.stateChanged(null);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CAException (e.getMessage());
        }
    }



    /**
     * Creates a CA certificate for e-mail encryption which is signed by the PCA certificate.
     * A pseudo user key and certificate are generated, too.
     *
     */
    public void generateCRYPTRootCA(String country, String organisation,
            String orgunit, String commonname, String domain, ChangeListener progress,
            String password, boolean printPCAcert, boolean printCAcert, boolean printUSRcert) throws CAException {

        progress.stateChanged(null);

        // Follows generateEFSRootCertificate step for step, but without a recovery agent and with
        // CRYPT_TYPE file names.
        if (password == null) {
            //retrieve password for PKCS#12-files from user via dialog
            password = (new VCADialog()).passwordDialog();
        }

        PKCS12 p12;
        File pkcs12file;
        X509Certificate usrRSACert; //user certificate
        try {
            try {
                //read pca KeyPair
                if (pcaRSACert == null) {
                    pkcs12file = new File(initDir+"//"+domain+".pca.p12");
                    if (pkcs12file.exists() == true) {
                        FileInputStream p12stream = new FileInputStream(pkcs12file);
                        p12 = new PKCS12(p12stream);
                        p12stream.close();
                        try {
                            p12.decrypt(password.toCharArray());
                        } catch (PKCSException e){
                            String answer = (new VCADialog().errorDialog("Fehler!", "CA-Zertifikatsdatei \""+domain+".pca.p12\"" + " konnte nicht entschlüsselt werden.", "Wiederholen Sie bitte die Passworteingabe"));
                            if (answer.equals("ok")) {
                                password = (new VCADialog()).passwordDialog();
                                p12.decrypt(password.toCharArray());
                            }
                        }
                        pcaRSACert = p12.getCertificateBags()[0].getCertificate();
                        pcaRSA = new KeyPair((PublicKey) pcaRSACert.getPublicKey(), p12.getKeyBag().getPrivateKey());
                        pcasubject = (Name) pcaRSACert.getSubjectDN();
                    } else {
                        new VCADialog().errorMessage("Fehler!", "Folgende CA-Zertifikatsdatei kann nicht gefunden werden - Programm wird beendet!", domain+".pca.p12"); //notification dialog
                    }
                }

                //generate root ca and user keys
                progress.stateChanged(null);

                caRSA = generateKeyPair("RSA", key_length);
                progress.stateChanged(null);

                userKey = generateKeyPair("RSA", key_length);
            } catch (NoSuchAlgorithmException ex) {
                System.out.println("No implementation for RSA! Can't create RSA certificates!\n");
            }

            //print certificate details if neccessary
            if (printPCAcert == true) {
                printCertDetails(pcaRSACert, pcaRSA.getPrivate(), domain+".pca");
            }


            caCountry = country;
            caOrganisation = organisation;
            caOrgUnit = orgunit;
            caDomain = domain;
            caCommonName = commonname;

            progress.stateChanged(null);

            casubject = new Name();
            casubject.addRDN(ObjectID.country, country);
            casubject.addRDN(ObjectID.organization, organisation);
            casubject.addRDN(ObjectID.commonName, commonname + " E-MAIL CRYPT-CA");
            casubject.addRDN(ObjectID.domainComponent, domain);
            progress.stateChanged(null);

            //create certificate extensions
            Vector extensions = new Vector();

            extensions.removeAllElements();
            extensions.addElement(new NetscapeCertType(NetscapeCertType.SSL_CA | NetscapeCertType.S_MIME));
            extensions.addElement(new BasicConstraints(true));
            extensions.addElement(new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation |  KeyUsage.keyCertSign |  KeyUsage.cRLSign));

            GregorianCalendar notafter = new GregorianCalendar();
            notafter.setTime(pcaRSACert.getNotAfter());
            BigInteger caserial = generateSerialNumber(String.valueOf(notafter.get(Calendar.DATE)), organisation, organisation);
            caRSACert = createCertificate(casubject, caRSA.getPublic(), pcasubject, pcaRSA.getPrivate(), AlgorithmID.sha256WithRSAEncryption, caserial, toArray(extensions), notafter);

            byte[] cakeyid = ("CA"+commonname+organisation+orgunit+country).getBytes();

            KeyBag caKeyBag = new KeyBag(caRSA.getPrivate(), commonname, cakeyid);
            CertificateBag[] caCertBag = new CertificateBag[2];
            caCertBag[0] = new CertificateBag(pcaRSACert);
            caCertBag[1] = new CertificateBag(caRSACert);
            caCertBag[1].setFriendlyName(commonname);
            caCertBag[1].setLocalKeyID(cakeyid);

            PKCS12 caPKCS12 = new PKCS12(caKeyBag, caCertBag, false);
            caPKCS12.encrypt(password.toCharArray());



            //create directories for root CA certificates
            File fileobj;
            fileobj = new File(rootCertDir + "//ca");
            if (!fileobj.exists()) fileobj.mkdirs();

            // Gives initDir/<domain>.emailcryptca.p12, the name loadKeysAndCerts opens when
            // certType_ is CRYPT_TYPE.
            createPKCS12File(initDir + "//" + domain + CRYPT_TYPE + "ca", caPKCS12);
            X509Certificate certChain[] = { pcaRSACert, caRSACert };
            createPKCS7File(rootCertDir + "//ca//" + domain + CRYPT_TYPE + "ca", certChain);
            createDERFile(caRSACert, rootCertDir + "//ca//" + domain + CRYPT_TYPE + "ca");

            if (printCAcert == true) {
                printCertDetails(caRSACert, caRSA.getPrivate(), domain + CRYPT_TYPE + "ca");
            }
            progress.stateChanged(null);


            usrRSACert = null;

            extensions.removeAllElements();
            extensions.addElement(new NetscapeCertType(NetscapeCertType.SSL_CLIENT | NetscapeCertType.S_MIME));
            extensions.addElement(new BasicConstraints(false));
            extensions.addElement(new KeyUsage(KeyUsage.keyEncipherment | KeyUsage.dataEncipherment));

            BigInteger usrserial = generateSerialNumber(String.valueOf(notafter.get(Calendar.DATE)), organisation, "Pseudo User CRYPT");

            Name userSubject = new Name();
            userSubject.addRDN(ObjectID.country, caCountry);
            userSubject.addRDN(ObjectID.organization, caOrganisation);
            userSubject.addRDN(ObjectID.organizationalUnit, " Crypt-Certificate");
            userSubject.addRDN(ObjectID.commonName, "Pseudo User");

            usrRSACert = createCertificate(userSubject, userKey.getPublic(), casubject, caRSA.getPrivate(), AlgorithmID.sha256WithRSAEncryption, usrserial, toArray(extensions), notafter);

            byte[] usrkeyid = ("USR CRYPTPseudo User"+organisation+orgunit+country).getBytes();
            KeyBag usrKeyBag = new KeyBag(userKey.getPrivate(), "Pseudo User", usrkeyid);
            CertificateBag[] usrCertBag = new CertificateBag[3]; //zwei Zertifikate + Benutzerzertifikat
            usrCertBag[0] = caCertBag[0];
            usrCertBag[1] = caCertBag[1];
            usrCertBag[2] = new CertificateBag(usrRSACert);
            usrCertBag[2].setFriendlyName("Pseudo User");
            usrCertBag[2].setLocalKeyID(usrkeyid);

            progress.stateChanged(null);

            PKCS12 usrPKCS12 = new PKCS12(usrKeyBag, usrCertBag, false);
            usrPKCS12.encrypt(password.toCharArray());

            // Only the PKCS#12 file is written, under the CA password, and loadKeysAndCerts reads
            // it back as userKey.
            createPKCS12File(initDir + "//" + domain + CRYPT_TYPE + "usr", usrPKCS12);

            if (printUSRcert == true) {
                printCertDetails(null, userKey.getPrivate(), domain+CRYPT_TYPE+"user SCHLÜSSELINFORMATIONEN");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new CAException (e.getMessage());
        }
    }


    /**
     * Loads the key store files of the domain specified by filename.
     * PCA-certificate and key, CA-certificate and key and the pseudo user key are loaded.
     *
     * @param filename describes the name of the Root CA kestore file from which the Root CA data is loaded
     */
    private void loadKeysAndCerts(String filename) throws CAException {
        PKCS12 p12;
        X509Certificate pseudousercert;
        try {
            // One prompt serves all three files. A retry replaces the password for the files that
            // are still to be read.
            String password = new VCADialog().passwordDialog();
            
            //retrieve PCA certificate            
            File pkcs12file = new File(initDir+"//"+filename+".pca.p12");
            if (pkcs12file.exists() == true) {
                FileInputStream p12stream = new FileInputStream(pkcs12file);
                p12 = new PKCS12(p12stream);
                p12stream.close();
                try {
                    p12.decrypt(password.toCharArray());
                } catch (PKCSException e){
                    String answer = (new VCADialog().errorDialog("Fehler!", "CA-Zertifikatsdatei \""+filename+".pca.p12\"" + " konnte nicht entschlüsselt werden.", "Wiederholen Sie bitte die Passworteingabe"));
                    if (answer.equals("ok")) {
                        password = (new VCADialog()).passwordDialog();
                        p12.decrypt(password.toCharArray());
                    } 
                }
                // The bag indices 0, 1 and 2 below match the order in which the root CA methods
                // write their certificate bags.
                pcaRSACert = p12.getCertificateBags()[0].getCertificate();
                pcaRSA = new KeyPair((PublicKey) pcaRSACert.getPublicKey(), p12.getKeyBag().getPrivateKey());
            } else {
                new VCADialog().errorMessage("Fehler!", "Folgende CA-Zertifikatsdatei kann nicht gefunden werden - Programm wird beendet!", filename+".pca.p12"); //notification dialog
            }            
            
            //retrieve CA certificate
            pkcs12file = new File(initDir+"//"+filename+certType_+"ca.p12");
            if (pkcs12file.exists() == true) {
                FileInputStream p12stream = new FileInputStream(pkcs12file);
                p12 = new PKCS12(p12stream);
                p12stream.close();
                try {
                    p12.decrypt(password.toCharArray());
                } catch (PKCSException e){
                    String answer = (new VCADialog().errorDialog("Fehler!", "CA-Zertifikatsdatei "+filename+certType_+"ca.p12" + " konnte nicht entschlüsselt werden", "Wiederholen Sie bitte die Passworteingabe"));
                    if (answer.equals("ok")) {
                        password = (new VCADialog()).passwordDialog();
                        p12.decrypt(password.toCharArray());
                    }
                }
                caRSACert = p12.getCertificateBags()[1].getCertificate();
                caRSA = new KeyPair((PublicKey) caRSACert.getPublicKey(), p12.getKeyBag().getPrivateKey());
             } else {
                 new VCADialog().errorMessage("Fehler!", "Folgende CA-Zertifikatsdatei kann nicht gefunden werden - Programm wird beendet!", filename+certType_+"ca.p12"); //notification dialog
             }

            //retrieve pseudo user key
            pkcs12file = new File(initDir+"//"+filename+certType_+"usr.p12");
            if (pkcs12file.exists() == true) {
                FileInputStream p12stream = new FileInputStream(pkcs12file);
                p12 = new PKCS12(p12stream);
                p12stream.close();
                try {
                    p12.decrypt(password.toCharArray());
                } catch (PKCSException e){
                    String answer = (new VCADialog()).errorDialog("Fehler!", "CA-Zertifikatsdatei \""+filename+certType_+"usr.p12\"" + " konnte nicht entschlüsselt werden.", "Wiederholen Sie bitte die Passworteingabe");
                    if (answer.equals("ok")) {
                        password = (new VCADialog()).passwordDialog();
                        p12.decrypt(password.toCharArray());
                    }
                }
                pseudousercert = p12.getCertificateBags()[2].getCertificate();
                userKey = new KeyPair((PublicKey) pseudousercert.getPublicKey(), p12.getKeyBag().getPrivateKey());
            } else {
                 new VCADialog().errorMessage("Fehler!", "Folgende CA-Zertifikatsdatei kann nicht gefunden werden - Programm wird beendet!", filename+certType_+"usr.p12"); //notification dialog
            }

            // Needs the CA certificate. If its file was missing, caRSACert is null and this line
            // ends in the generic "not found" CAException.
            casubject = (Name)caRSACert.getSubjectDN();

            caCountry = casubject.getRDN(ObjectID.country);
            caOrganisation = casubject.getRDN(ObjectID.organization);
            caOrgUnit = casubject.getRDN(ObjectID.organizationalUnit);
            caDomain = casubject.getRDN(ObjectID.domainComponent);
        } catch (PKCSException ex) {
            throw new CAException("Die CA-Zertifikatsdateien konnten nicht geöffnet werden.");
        } catch (Exception ex) {
            throw new CAException("Die angegebenen Initialisierungsdateien konnten nicht gefunden werden!");
        }
    }



    /**
     * Creates a new e-mail User.
     * The user is added to a group which is referenced by group.
     *
     * @param name the surname of the User
     * @param vname the given name of the User
     * @param email local part of the e-mail address
     * @param group name of the group to which the user should be added
     * @param pword password that should be used for the current user; generated randomly if null
     */
    public void generateCRYPTCertificate(String name, String vname, String email,
            String group, String pword, ChangeListener progress) throws CAException {

        progress.stateChanged(null);
        // The output directory is userCertDir/group/email and is created further down.
        File fileobj = new File(userCertDir + "//" + group + "//" + email);

        try {
            X509Certificate usrRSACert = null;

            Name userSubject = new Name();
            userSubject.addRDN(ObjectID.country, caCountry);
            userSubject.addRDN(ObjectID.organization, caOrganisation);
            userSubject.addRDN(ObjectID.commonName, vname+" "+name);
            userSubject.addRDN(ObjectID.emailAddress, (email + "@" + caDomain));
            progress.stateChanged(null);

            // The user certificate ends when the CA certificate ends.
            GregorianCalendar usrnotafter = new GregorianCalendar();
            usrnotafter.setTime(caRSACert.getNotAfter());

            if (caRSACert.getNotAfter().compareTo(usrnotafter.getTime()) < 0) {
                System.out.println("WARNUNG: Gültigkeitsbereich des Anwenderzertifikates übersteigt die Gültigkeit des Root-Zertifikates!");
                System.out.println("Maximaler Gültigkeitsbereich wird vom Root-Zertifikat übernommen!");
                usrnotafter.setTime(caRSACert.getNotAfter());
            }
            progress.stateChanged(null);

            Vector extensions = new Vector();
            //create certificate extensions
            extensions.removeAllElements();
            extensions.addElement(new NetscapeCertType(NetscapeCertType.S_MIME));
            extensions.addElement(new BasicConstraints(false));
            extensions.addElement(new KeyUsage(KeyUsage.keyEncipherment | KeyUsage.dataEncipherment));

            progress.stateChanged(null);

            // The serial depends only on the end day, the organisation and the e-mail local part.
            // The same local part always yields the same serial.
            BigInteger usrserial = generateSerialNumber(String.valueOf(usrnotafter.get(Calendar.DATE)), caOrganisation, email);
            // Requires caRSA, casubject, userKey and pcaRSACert to be set. A missing one throws,
            // and the throw becomes CAException.
            usrRSACert = createCertificate(userSubject, userKey.getPublic(), casubject, caRSA.getPrivate(), AlgorithmID.sha256WithRSAEncryption, usrserial, toArray(extensions), usrnotafter);
            byte[] usrkeyid = ("USR"+email+vname+name).getBytes();
            progress.stateChanged(null);

            KeyBag usrKeyBag = new KeyBag(userKey.getPrivate(), name + " " + vname, usrkeyid);
            CertificateBag[] usrCertBag = new CertificateBag[3]; //zwei Zertifikate + Benutzerzertifikat
            usrCertBag[0] = new CertificateBag(pcaRSACert);
            usrCertBag[1] = new CertificateBag(caRSACert);
            usrCertBag[2] = new CertificateBag(usrRSACert);
            usrCertBag[2].setFriendlyName(name + " " + vname);
            usrCertBag[2].setLocalKeyID(usrkeyid);
            progress.stateChanged(null);

            String spassword;
            if (pword == null) {
                //create random password
                prandom = SecRandom.getDefault();
                byte [] bpassword = new byte[6];
                prandom.nextBytes(bpassword);
                spassword = new String(Util.Base64Encode(bpassword)).toLowerCase();
            } else {
                spassword = pword;
            }
            progress.stateChanged(null);

            PKCS12 usrPKCS12 = new PKCS12(usrKeyBag, usrCertBag, false);
            usrPKCS12.encrypt(spassword.toCharArray());

            progress.stateChanged(null);

            //create directories for certificates and save certifcates
            fileobj.mkdirs();
            progress.stateChanged(null);

            createPKCS12File(userCertDir + "//" + group + "//" + email + "//" + email, usrPKCS12, spassword);
            // The chain is stored user first, then root, then CA.
            X509Certificate certChain[] = { usrRSACert, pcaRSACert, caRSACert };
            createPKCS7File(userCertDir + "//" + group + "//" + email + "//" + email, certChain);
            progress.stateChanged(null);
        } catch (Exception e) {
            e.printStackTrace();
            // With dialogs enabled, the caller gets a fixed message. Otherwise it gets the
            // underlying exception text.
            if (forceDialog == true) {
                throw new CAException("Kann keine Anwenderzertifikate generieren!");
            } else {
                throw new CAException (e.getMessage());
            }
        }
    }


    /**
     * Creates a new EFS file encryption certificate for a user.
     * The user is added to a group which is referenced by group.
     *
     * @param name the surname of the User
     * @param vname the given name of the User
     * @param username the login name of the User
     * @param group name of the group to which the user should be added
     * @param pword password that should be used for the current user; generated randomly if null
     */
    public void generateEFSCertificate(String name, String vname, String username,
            String group, String pword, ChangeListener progress) throws CAException {

        progress.stateChanged(null);
        File fileobj = new File(userCertDir + "//" + group + "//" + username);

            try {
            X509Certificate efsRSACert = null;

            Name userSubject = new Name();
            userSubject.addRDN(ObjectID.country, caCountry);
            userSubject.addRDN(ObjectID.organization, caOrganisation);
            userSubject.addRDN(ObjectID.organizationalUnit, "EFS File Encryption Certificate");
            userSubject.addRDN(ObjectID.commonName, username);
            userSubject.addRDN(ObjectID.locality, "EFS");
            userSubject.addRDN(ObjectID.givenName, vname+" "+name);
            progress.stateChanged(null);

            GregorianCalendar usrnotafter = new GregorianCalendar();
            usrnotafter.setTime(caRSACert.getNotAfter());
            
            // The EFS certificate uses exactly the CA's validity window, both notBefore and
            // notAfter, through the nine-argument overload.
            GregorianCalendar dateNotBefore = new GregorianCalendar();
            dateNotBefore.setTime(caRSACert.getNotBefore());
            progress.stateChanged(null);

            Vector extensions = new Vector();
            //Benutzerzertifikat
            extensions.removeAllElements();            
            // The only extension of the EFS user certificate is this extended key usage.
            String oidStr = "1.3.6.1.4.1.311.10.3.4";            
            String extname ="EnhancedKeyUsage";
            String shortName="eku";
            ObjectID myOID = new ObjectID(oidStr,extname,shortName);
            ExtendedKeyUsage eku = new ExtendedKeyUsage();
            eku.addKeyPurposeID(myOID);
            extensions.add(eku);
            progress.stateChanged(null);

            // The "EFS" suffix keeps the seed distinct from an e-mail certificate for the same
            // name.
            BigInteger usrserial = generateSerialNumber(String.valueOf(usrnotafter.get(Calendar.DATE)), caOrganisation, username+"EFS");
            efsRSACert = createCertificate(userSubject, userKey.getPublic(), casubject, caRSA.getPrivate(), AlgorithmID.sha256WithRSAEncryption, usrserial, toArray(extensions), dateNotBefore, usrnotafter);
            byte[] usrkeyid = ("EFS"+username).getBytes();
            progress.stateChanged(null);

            KeyBag usrKeyBag = new KeyBag(userKey.getPrivate(), username, usrkeyid);
            CertificateBag[] usrCertBag = new CertificateBag[3]; //zwei Zertifikate + Benutzerzertifikat
            usrCertBag[0] = new CertificateBag(pcaRSACert);
            usrCertBag[1] = new CertificateBag(caRSACert);
            usrCertBag[2] = new CertificateBag(efsRSACert);
            usrCertBag[2].setFriendlyName("EFS certificate for " + username);
            usrCertBag[2].setLocalKeyID(usrkeyid);
            progress.stateChanged(null);

            String spassword;
            if (pword == null) {
                //create random password
                prandom = SecRandom.getDefault();
                byte [] bpassword = new byte[6];
                prandom.nextBytes(bpassword);
                spassword = new String(Util.Base64Encode(bpassword)).toLowerCase();
            } else {
                spassword = pword;
            }
            progress.stateChanged(null);

            PKCS12 usrPKCS12 = new PKCS12(usrKeyBag, usrCertBag, false);
            usrPKCS12.encrypt(spassword.toCharArray());

            progress.stateChanged(null);

            //create directories for certificates and save certifcates
            fileobj.mkdirs();
            progress.stateChanged(null);

            createPKCS12File(userCertDir + "//" + group + "//" + username + "//" + username, usrPKCS12, spassword);
            X509Certificate certChain[] = { efsRSACert, pcaRSACert, caRSACert };
            createPKCS7File(userCertDir + "//" + group + "//" + username + "//" + username, certChain);
            progress.stateChanged(null);
        } catch (Exception e) {
            e.printStackTrace();
            if (forceDialog == true) {
                throw new CAException("Kann kein EFS-Zertifikat für " + username + " generieren!");
            } else {
                throw new CAException (e.getMessage());
            }
        }
    }

    /**
     * Generates a (normally) unique serial number for a X509 certificate.
     *
     * @param Date day of month of the validnotafter date as string
     * @param organisation name of the organisation of the certifcates owner
     * @param certowner owner (name) of the certificate
     */
	private BigInteger generateSerialNumber(String Date, String organisation, String certowner) throws Exception {
		int index = 0;
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(Date.getBytes());
		md5.update(organisation.getBytes());
		byte [] part1 = md5.digest();
		// digest() resets the MessageDigest, so part2 is the MD5 of certowner alone. Only part1
		// depends on the date and organisation strings.
		md5.update(certowner.getBytes());
		byte [] part2 = md5.digest();
		// The array holds the first 8 bytes of part1 followed by all 16 bytes of part2, 24 bytes
		// in total.
		byte [] allparts = new byte[8 + part2.length];
		for (index = 0; index < 8; index++) {
			allparts[index] = part1[index];
		}
		for (index = 8; index < allparts.length; index++) {
			allparts[index] = part2[index - 8];
		}

		// BigInteger reads the bytes as a signed two's-complement number, and abs() keeps the
		// serial non-negative. A leading byte of 0x80 or above is negated rather than dropped, so
		// the value stays below 2^191.
		return (new BigInteger(allparts)).abs();

	}

    /**
     * Create a PKCS#7 file which contains the certificates passed as certs
     * as certificate-chain.
     * This file can be used for transport of certificates, e.g.
     * as the answer for a certificate request.
     *
     * @param pkcs7filename the name of the output file excluding the file extension
     * @param certs array of X509 certificates
     * @exception CAException if the file exists and dialogs are disabled, or cannot be written
     */
    private void createPKCS7File(String pkcs7filename, X509Certificate[] certs)
    	throws CAException {
        try {
            // Callers pass the name without an extension, and ".p7c" is appended here.
            File pkcs7file = new File (pkcs7filename + ".p7c");
            String answer = "ok";
            if (pkcs7file.exists()==true){
                if (forceDialog == false) {
                    throw new CAException("Fehler: Folgende Zertifikatsdatei existiert bereits. ("+pkcs7filename+".p7c)");
                } else {
                    answer = new VCADialog().errorDialog("Warnung", "Folgende Zertifikatsdatei existiert bereits - überschreiben?", pkcs7filename+".p7c");
                }
            }

            if(answer.equals("ok")) {
            PKCS7CertList pkcs7 = new PKCS7CertList();
            // The certificates are stored in the order of the array, so each caller's order
            // carries into the file.
            pkcs7.setCertificateList(certs);

            try (FileOutputStream os = new FileOutputStream(pkcs7file)) {
                pkcs7.writeTo(os);
                os.flush();
            }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new CAException (e.getMessage());
        }
    }

    /**
     * Save the user certificate in a pkcs12 file and store the password in a second file.
     *
     * @param pkcs12filename the name of the PKCS#12 file excluding the file extension
     * @param pkcs12 the pkcs12 object that wil be save
     * @param password the password for the PKCS12 file
     */
    private void createPKCS12File(String pkcs12filename, PKCS12 pkcs12, String password) throws CAException {
        // Each file has its own overwrite prompt. Declining the .p12 overwrite still leads to the
        // password file step.
        try {
            createPKCS12File(pkcs12filename, pkcs12);

            //2.: password file
            String answer = "ok"; // query user if file exists
            File pkcs12pwdfile = new File(pkcs12filename + ".pwd.txt");
            if (pkcs12pwdfile.exists() == true) {
                if (forceDialog == false) {
                    throw new CAException("Fehler: Folgende Zertifikatsdatei existiert bereits. ("+pkcs12filename+".pwd.txt)");
                } else {
                    answer = new VCADialog().errorDialog("Warnung", "Folgende Datei existiert bereits - überschreiben?", pkcs12filename + ".pwd.txt");
                }
            }

            if(answer.equals("ok")) {
                try (FileOutputStream os = new FileOutputStream(pkcs12pwdfile)) {
                    // The password is written in the platform default charset with no line break.
                    os.write(password.getBytes());
                    os.flush();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw new CAException (e.getMessage());
        }
    }

    /**
     * Save the key and the certificates from the pkcs12 parameter in a secure
     * pkcs12 file. The File name is pkcs12filename+".p12"
     *
     * @param pkcs12filename the name of the PKCS#12 file excluding the file extension
     * @param pkcs12 the pkcs12 object that wil be saved
     * @exception CAException if the file exists and dialogs are disabled, or cannot be written
     */
     private void createPKCS12File(String pkcs12filename, PKCS12 pkcs12) throws CAException {
        try {
            File pkcs12file = new File(pkcs12filename + ".p12");
            String answer = "ok";
            if (pkcs12file.exists() == true) {
                if (forceDialog == false) {
                    throw new CAException("Fehler: Folgende Zertifikatsdatei existiert bereits. ("+pkcs12filename+".p12)");
                } else {
                    answer = new VCADialog().errorDialog("Warnung", "Folgende Zertifikatsdatei existiert bereits - überschreiben?", pkcs12filename+".p12");
                }
            }

            if(answer.equals("ok")) {
                try (FileOutputStream os = new FileOutputStream(pkcs12file)) {
                    pkcs12.writeTo(os);
                    os.flush();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new CAException (e.getMessage());
        }
     }

    /**
     * Print certificate and private key details to a text pane. The text pane can be closed and printed from here.
     *
     * @param cert X.509 certificate that is printed; only the key is printed if null
     * @param privatekey private key that is printed
     * @param header header for the text pane
     */
     private void printCertDetails(X509Certificate cert, PrivateKey privatekey, String header) {
        // A null cert prints only the key section. privatekey must implement
        // java.security.interfaces.RSAPrivateKey, otherwise the cast throws ClassCastException.
        String text = ""; //print frame text

        if (cert != null) {
                text += "***************************************************************\n";
                text += "**  V E R T R A U L I C H - Z E R T I F I K A T S D A T E N  **\n";
                text += "**  sicher aufbewahren - nur für internen Gebrauch bestimmt  **\n";
                text += "***************************************************************\n";
                text += "** Zertifikat: " + header + "\n\n";
                text += cert.toString(true);
        }

        text += "\n\n***************************************************************\n";
        text += "**    V E R T R A U L I C H - S C H L Ü S S E L D A T E N    **\n";
        text += "**  sicher aufbewahren - nur für internen Gebrauch bestimmt  **\n";
        text += "***************************************************************\n";
        text += "** Zertifikat: " + header + "\n\n";
        text += new RSAPrivateKey((java.security.interfaces.RSAPrivateKey)privatekey).toString();

        text += "\n\n***************************************************************\n";
        text += "**                 V E R T R A U L I C H                     **\n";
        text += "**  sicher aufbewahren - nur für internen Gebrauch bestimmt  **\n";
        text += "***************************************************************\n";

        new VCADialog().textPaneUnblocked("Zertifikatsdetails: " + header, text);
    }

    /**
     * Enable dialogs for the CAs critical information and warnings.
     *
     * @param enable true to ask the user via dialogs, false to fail with an exception instead
     */
    public void enableDialogs(boolean enable) {
        // false makes every existing output file a CAException instead of a prompt.
        forceDialog = enable;
    }
}
