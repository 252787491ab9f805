/*
 * Builds a two-level certificate set in one run and writes it to files. main registers the IAIK
 * provider and creates RSA key pairs for a CA and a user. It issues a self-signed CA certificate
 * and a CA-signed user certificate that carries an extended key usage, then packs the user's
 * private key and both certificates into a password-encrypted PKCS#12 file. The three static
 * helpers are called in that order because each needs the previous step's output. Exceptions are
 * printed, not thrown, so callers get back whatever object was built so far.
 */
import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Name;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.KeyBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.security.provider.IAIK;
import iaik.x509.V3Extension;
import iaik.x509.X509Certificate;
import iaik.x509.extensions.ExtendedKeyUsage;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.GregorianCalendar;
import java.util.Random;

public class CreateCert {

	/**
	 * When true, main prints a progress line to standard output before each step.
	 */
	public static final boolean DEBUG = true; 
	
    /**
     * Looks up the generator by provider name "IAIK", so the provider must be registered first, as
     * main does. Calling it with "RSA" and 2048 yields a key pair with a 2048-bit modulus.
     */
    public static KeyPair generateKeyPair(String algorithm, int bits) {
    	KeyPairGenerator generator = null;
        try {
        	generator = KeyPairGenerator.getInstance(algorithm, "IAIK");
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
        generator.initialize(bits);
        return generator.generateKeyPair();
    }
    
    public static X509Certificate createCertificate(Name subject, PublicKey publicKey, 
    					  Name issuer, PrivateKey privateKey, AlgorithmID algorithm,
    					  V3Extension extension) {
    	// The extension is added before signing at the end, so the signature covers it.
    	X509Certificate cert = new X509Certificate();
    	if (extension != null)
    		try { cert.addExtension(extension); }
    		catch (Exception e) { e.printStackTrace(); }
		try {
			// Random non-negative serial number of at most 20 bits, in the range 0 to 1048575.
			cert.setSerialNumber(new BigInteger(20, new Random()));
			cert.setSubjectDN(subject);
			cert.setPublicKey(publicKey);
			cert.setIssuerDN(issuer);
			// The validity starts at the moment of creation, and the same calendar is then moved
			// forward to give the end date.
			GregorianCalendar date = new GregorianCalendar();
			cert.setValidNotBefore(date.getTime());
			// self-signed certificates last 12 months, all others 11 months
			if (issuer.equals(subject)) {
				date.add(GregorianCalendar.MONTH, 12);
			}
			else {
				date.add(GregorianCalendar.MONTH, 11);
			}
			cert.setValidNotAfter(date.getTime());
			// Signing must be the last step, because fields set afterwards would not be covered by
			// the signature.
			cert.sign(algorithm, privateKey);
		} catch (Exception e) { e.printStackTrace(); }			
		return cert;										  	
	}

	/**
	 * Expects the CA certificate at chain index 0 and the user certificate at index 1. Both
	 * certificate bags and the key bag share one local key id, which ties the key to the
	 * certificates in the file.
	 */
	public static PKCS12 createPKCS12(PrivateKey privateKey, 
							X509Certificate[] chain, String pass) {
		// key id for the certificate and key.
		byte[] keyId = { 1,2, 3, 4 };
		KeyBag kb = new KeyBag(privateKey, "selfmade EFS-key", keyId);
		// insert chain of certificates
		CertificateBag[] certBags = new CertificateBag[chain.length];
		// insert certificate of ca
		certBags[0] = new CertificateBag(chain[0]);
		certBags[0].setFriendlyName("selfmade EFS-certificate CA");
		certBags[0].setLocalKeyID(keyId);
		// insert certificate of user
		certBags[1] = new CertificateBag(chain[1]);
		certBags[1].setFriendlyName("selfmade EFS-certificate user");
		certBags[1].setLocalKeyID(keyId);
		PKCS12 pkcs12 = null;
		
		try {
			pkcs12 = new PKCS12(kb, certBags, false);
			// encrypt with the given password
			char[] password = pass.toCharArray();
			pkcs12.encrypt(password);
		}
		catch (Exception e) {
			e.printStackTrace();		
		}
		return pkcs12;
	}
	
    public static void main(String[] args) {
    	
        // Registers IAIK as a JCA provider so the lookup by name in generateKeyPair succeeds.
        IAIK.addAsJDK14Provider(true);
        
        if (DEBUG) System.out.println("\n*** generate KeyPair for CA...");
        KeyPair kp_ca = generateKeyPair("RSA", 2048);
        if (DEBUG) System.out.println("\n*** generate KeyPair for user...");
        KeyPair kp_user = generateKeyPair("RSA", 2048);
        
        // This name is both subject and issuer of the CA certificate and the issuer of the user
        // certificate.
        Name issuer = new Name();
        issuer.addRDN(ObjectID.organizationalUnit, "IAIK");
        issuer.addRDN(ObjectID.commonName, "Root-Certificate");
        
        Name subject = new Name();
        subject.addRDN(ObjectID.organizationalUnit, "EFS File Encryption Certificate");
        subject.addRDN(ObjectID.locality, "EFS");
        subject.addRDN(ObjectID.commonName, "jdoe");
        
        if (DEBUG) System.out.println("\n*** create x509 certificate for CA...");
        // Subject and issuer are the same name and the CA's own private key signs it, so the
        // certificate is self-signed and valid for 12 months.
        X509Certificate cert_ca = createCertificate(issuer, kp_ca.getPublic(), 
        							issuer, kp_ca.getPrivate(), AlgorithmID.sha256WithRSAEncryption, null); 
        if (DEBUG) System.out.println("\n*** write x509 CA-certificate to file...");
        // The try-with-resources block closes the stream even if writeTo fails.
        try (FileOutputStream os = new FileOutputStream("x509_ca.cer")) {
			cert_ca.writeTo(os);
		}
		catch (Exception e) { e.printStackTrace(); }
        
		// Builds an ExtendedKeyUsage whose only key purpose is the object identifier given as a
		// dotted string.
		String oidStr = "1.3.6.1.4.1.311.10.3.4";
	    String name = "EnhancedKeyUsage";
	    String shortName = "eku";
		ObjectID myOID = new ObjectID(oidStr, name, shortName);
		ExtendedKeyUsage eku = new ExtendedKeyUsage();
		eku.addKeyPurposeID(myOID);
        if (DEBUG) System.out.println("\n*** create x509 certificate for user...");
        // Signed with the CA's private key, so it verifies against cert_ca's public key, and it is
        // valid for 11 months because subject and issuer differ.
        X509Certificate cert_user = createCertificate(subject, kp_user.getPublic(), 
																issuer, kp_ca.getPrivate(),
																AlgorithmID.sha256WithRSAEncryption, eku);
        if (DEBUG) System.out.println("\n*** write x509 user-certificate to file...");
        try (FileOutputStream os = new FileOutputStream("x509_user.cer")) {
			cert_user.writeTo(os);
		}
		catch (Exception e) { e.printStackTrace(); }
        
        if (DEBUG) System.out.println("\n*** create pkcs12 certificate...");
        // The order matters: createPKCS12 reads index 0 as the CA and index 1 as the user.
        X509Certificate[] chain = { cert_ca, cert_user };
        // Packs the user's private key, not the CA's, with the chain.
        PKCS12 pkcs12 = createPKCS12(kp_user.getPrivate(), chain, "PASSWORD_PLACEHOLDER");
        if (DEBUG) System.out.println("\n*** write pkcs12 certificate to file...");
        try (FileOutputStream os = new FileOutputStream("pkcs12.pfx")) {
			pkcs12.writeTo(os);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (DEBUG) System.out.println("\n*** done.\n");
    }	
}
