/*
 * The three code page kinds that text can be in: EBCDIC, ASCII and Unicode.
 */
package obvaria.engine;

public enum CODEPAGETYPE {

    EBCDIC,
    ASCII,
    UNICODE

}
