/**
 * In this utility-class there are some important util-functions for my CA.
 * Each method is static, because then there is no c'tor neccessary.
 *
 */
public class CAUtil {
	
	/**
	 * @return true if length of the String is greater than 0
	 */
	public static boolean proveEmptiness(String s) throws CAException {
		// Either returns true or throws; it never returns false. A null argument throws
		// NullPointerException.
		if (s.equals("")) throw new CAException("Leerer String!");
		return true;
	}
	
	/**
	 * For an easy implementation there will be proved only big and small chars
	 * from A to Z, numbers from 0 to 9, umlauts and some other characters.
	 * 
	 * @return false if this character is the EOF-character
	 */
	public static boolean proveAllowedCharacters(char chartoprove) throws CAException {
		// 65535 is what a Reader's -1 end-of-input value becomes when cast to char, so end of
		// input passes the check.
		int charinteger = chartoprove;
		// Also allowed: tab, CR, LF, space, '.', ';', A-Z (65-90), a-z (97-122) and 0-9 (48-57).
		if (!(charinteger==65535) &&
				!(charinteger==9) &&
				!(charinteger==59) &&
				!(charinteger==32) &&
				!((charinteger<=90) && (charinteger>=65)) &&
				!((charinteger<=122) && (charinteger>=97)) &&
				!((charinteger<=57) && (charinteger>=48)) &&
				!(charinteger==46) &&
				!(charinteger==13) &&
				!(charinteger==10) &&
				!(charinteger==220) &&
				!(charinteger==252) &&
				!(charinteger==214) &&
				!(charinteger==246) &&
				!(charinteger==196) &&
				!(charinteger==228) &&
				!(charinteger==45) && // minus
				!(charinteger==58) && // double point
				!(charinteger==33) && // !
				!(charinteger==37))   // %
				
			throw new CAException("Ungültiges Zeichen gelesen!");
		
		// Only end of input gives false; every other allowed character gives true.
		if (charinteger==65535) return false;
		return true;		
	}
	
}
