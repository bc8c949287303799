package obvaria.engine;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;

/**
 * This class provides routines to manipulate ByteBuffers.
 */
public class Copy {
	
	/**
	 * Copy entire bytebuffer without regard to USER defined limits as long as the 
	 * ByteBuffer has sufficient bytes within its global bounds. 
	 * @param source
	 * @param length (number of bytes to be copied from source).
	 * @return (copied ByteBuffer, rewound)
	 */  
	public static ByteBuffer EntireBuffer(ByteBuffer source, int length) {
		// The source is rewound, so copying starts at index 0 whatever its position. The source is
		// left at position length. Reading past its limit throws BufferUnderflowException.
		ByteBuffer target             = ByteBuffer.allocate(length);
		source.rewind();
		for (int m=0;m<length;m++)
			target.put(source.get());
		target.rewind();
		return target;
	}
	
	/**
	 * Copy Charbuffer without regard to USER defined limits as long as the 
	 * CharBuffer has sufficient chars within its global bounds. 
	 * @param source
	 * @param length (number of chars to be copied from source).
	 * @return (copied CharBuffer, rewound)
	 */    
	public static CharBuffer EntireBuffer(CharBuffer source, int length) {
		CharBuffer target             = CharBuffer.allocate(length);
		source.rewind();
		for (int m=0;m<length;m++)
			target.put(source.get());
		target.rewind();
		return target;
	}
	
	
	/**
	 * method to put a String into a ByteBuffer
	 * @param source (String to be placed in a ByteBuffer)
	 * @param length 
	 * @return (ByteBuffer)
	 */    
	public static ByteBuffer EntireString(String source, int length) {
		// Each char is cast to byte, keeping only its low 8 bits. A source shorter than length
		// throws StringIndexOutOfBoundsException.
		ByteBuffer target             = ByteBuffer.allocate(length);	
		for (int m=0;m<length;m++)
			target.put((byte)source.charAt(m));
		target.rewind();
		return target;
	}
		
	/**
	 * Copy local ByteBuffer from current position of source
	 * @param source
	 * @param length (number of bytes to be copied from source).
	 * @return (copied ByteBuffer, rewound)
	 */
	public static ByteBuffer Buffer(ByteBuffer source, int length) {
		// Reads from the source's current position and advances it by length.
		ByteBuffer target             = ByteBuffer.allocate(length);
		for (int m=0;m<length;m++)
			target.put(source.get());
		target.rewind();
		return target;
	}
	/**
	 * Copy local CharBuffer from current position of source
	 * @param source
	 * @param length (number of chars to be copied from source).
	 * @return (copied CharBuffer, rewound)
	 */
	public static CharBuffer Buffer(CharBuffer source, int length) {
		CharBuffer target             = CharBuffer.allocate(length);
		for (int m=0;m<length;m++)
			target.put(source.get());
		target.rewind();
		return target;
	}
		
	/**
	 * Convert ByteBuffer to a long value that is subject ot packed decimal conversion rules. 
	 * @param source
	 * @param length (number of bytes to be read from the ByteBuffer).
	 * @return (packed decimal number result)
	 */
    public static long PackedDecimaltoLong(ByteBuffer source, int length) {
    	// Every byte but the last holds two digits; the last byte holds one digit and the sign
    	// nibble. For example, 0x12 0x34 0x5D gives -12345. Only sign nibbles B and D are
    	// negative. A length of 10 or more bytes can exceed the range of long.
    	long value=0;
		int byteValue=0;
		int sign=0;
		int right=0;
		int left=0;

    	for (int i=0;i<length-1;i++) {
    		byteValue=source.get() & 0xff;
       		right = byteValue & 0x0f;
       		left  = byteValue  & 0xf0;
       		left = left >> 4;
       		byteValue=left * 10 + right;
    		value=value * 100 + byteValue;
    	}
    	byteValue=source.get() & 0xff;
   		left  = byteValue  & 0xf0;
   		left = left >> 4;
    	sign  = byteValue    & 0x0f;
		value=value * 10 + left;
		switch(sign) {
		case 0x0d:
		case 0x0b: value=value * (-1); break;  //negative
		case 0x0c:
		case 0x0f: 
		case 0x0e: ; //postive
		}
    	return value;
    }

    /**
	 * Convert ByteBuffer to an int value that is subject ot packed decimal conversion rules. 
	 * @param source
	 * @param length (number of bytes to be read from the ByteBuffer).
	 * @return (packed decimal number as an integer)
	 */
    public static int PackedDecimaltoInt(ByteBuffer source, int length) {
    	long value=0;
		int byteValue=0;
		int sign=0;
		int right=0;
		int left=0;
    	for (int i=0;i<length-1;i++) {
    		byteValue=source.get() & 0xff;
       		right = byteValue & 0x0f;
       		left  = byteValue  & 0xf0;
       		left = left >> 4;
       		byteValue=left * 10 + right;
    		value=value * 100 + byteValue;
    	}
    	byteValue=source.get() & 0xff;
   		left  = byteValue  & 0xf0;
   		left = left >> 4;
    	sign  = byteValue    & 0x0f;
		value=value * 10 + left;
		switch(sign) {
		case 0x0d:
		case 0x0b: value=value * (-1); break;  //negative
		case 0x0c:
		case 0x0f: 
		case 0x0e: ; //postive
		}
    	// The cast drops high bits above int range, so keep to 5 bytes (9 digits).
    	return (int) value;
    }    


    /** 
	 * Fetch a halfword (signed) from buffer.
	 * @param data
	 * #return (32 bit integer int be a signed 2 byte quantity).
	 */    
    public static int getHalfword(ByteBuffer data) { 
  	  // The high byte stays signed, so 0xFF 0xFE gives -1*256+254 = -2.
  	  int high = data.get(); 
  	   int low    = data.get() & 0xFF;                       
  	   high       = high*256;
  	   int result = high + low;                  
  	  return(result); 
    } 

    /** 
	 * Fetch a halfword (unsigned) from buffer.
	 * @param data
	 * #return (32 bit integer holding an unsigned 2 byte quantity).
	 */     
    public static int UnsignedHalfword(ByteBuffer data) { 
    	// Both bytes are masked, so 0xFF 0xFE gives 65534.
    	int high   = data.get() & 0xFF;                       
   	    int low    = data.get() & 0xFF;                       
        return(high * 256 + low); 
    }           
    
    /**
     * Fetch a fullword (unsigned) from buffer.
     * 
     * @param data
     * #return (long holding an unsigned 4 byte quantity).
     */
    public static long UnsignedFullword(ByteBuffer data) {
  	  long a, b, c, d;
       a = data.get() & 0xFF;                       
       b = data.get() & 0xFF;                       
       c = data.get() & 0xFF;                       
       d = data.get() & 0xFF;                       
       // Computed in long, so 0xFFFFFFFF gives 4294967295 without going negative.
       return( ((a*256 + b)*256 + c)*256 + d ); 
    }
    
    /**
     * Fetch a five byte (unsigned) from buffer.
     * @param data
     * #return (long holding an unsigned 5 byte quantity).
     */
    public static long UnsignedFiveByte(ByteBuffer data) {
  	  long a,b,c,d,e;
       a = data.get() & 0xFF;                       
       b = data.get() & 0xFF;                       
       c = data.get() & 0xFF;                       
       d = data.get() & 0xFF;                       
       e = data.get() & 0xFF;                       
       return( ((((a*256 + b)*256 + c)*256 + d)*256 + e) ); 
    }
  
    
    /** 
	 * Fetch a 3 byte (unsigned) from buffer.
	 * @param data
	 * #return (32 bit integer holding an unsigned 3 byte quantity)
	 */
    public static int UnsignedThreeByte(ByteBuffer data) {
    	int a,b,c;
        a = data.get() & 0xFF;                       
        b = data.get() & 0xFF;                       
        c = data.get() & 0xFF;                       
        // At most 16777215, which always fits in an int.
        return( (a * 256 + b)*256 + c );
    }
    
    
    /** 
	 * Fetch unsigned byte from buffer.
	 * @param data as a byte
	 * #return (byte ) signed byte
	 */
    public static byte UnsignedByte(ByteBuffer data) {
      byte a;
       // Casting back to byte restores the signed value, so 0xFF returns -1; UnsignedByteToInt
       // gives the range 0..255.
       a = (byte) (data.get() & 0xFF);
       return(a);
    }
    
    /** 
	 * Convert unsigned byte from 8bit value (byte) to a 32 bit integer and return the result.
	 * @param data from a bytebuffer 
	 * #return (integer value)
	 */
    public static int UnsignedByteToInt(ByteBuffer buf) {
      int value;
       value  = buf.get();
       return value & 0xff;
    }
    
    
    /** 
	 * Convert unsigned byte from 8bit value (byte) to a 32 bit integer and return the result.
	 * @param value of 8bit byte  (byte is treated as signed)
	 * #return 32 bit integer value
	 */
    public static int UnsignedByteToInt(byte b) {
    int value;
    value  = b & 0xff;
    return value;
    }
    /** 
   	 * Convert unsigned byte from 8bit value (byte) to a 32 bit integer and return the result.
   	 * @param value of 8bit byte  (byte is treated as signed)
   	 * #return 32 bit integer value
   	 */
    public static int UnsignedByteToInt(byte[] bytes) { 
      // Only the first element is read; an empty array throws ArrayIndexOutOfBoundsException.
      int value = bytes[0];
      return value & 0xff;
    }   
    
    /**
     * Method produce a string of repeating characters
     * @param n value of byte to be repeated.
     * @param count number of repeated bytes 
     * @return bytebuffer with repeating value
     */
    public static ByteBuffer repeat(int n, int count) {
    	// Each byte keeps the low 8 bits of n. The buffer is returned at position count, so it
    	// must be rewound or flipped before reading.
    	ByteBuffer ret = ByteBuffer.allocate(count);
    	for(int i=0;i<count;i++) ret.put((byte)n);
    	return ret;
    }
    

}
