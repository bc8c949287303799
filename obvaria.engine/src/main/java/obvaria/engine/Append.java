package obvaria.engine;

import java.nio.ByteBuffer;

public class Append {
	
	// Append two ByteBuffers into one and return it to the caller.
	//
	static ByteBuffer Buffer(ByteBuffer a, ByteBuffer b) {
	
		// A null buffer counts as empty, so two nulls give a zero-length buffer. Bytes from index
		// zero up to limit are copied, whatever the current position.
		int limitA = (a == null ? 0 : a.limit());
		int limitB = (b == null ? 0 : b.limit());
		int counter = 0;
		ByteBuffer returnBuffer = ByteBuffer.allocate(limitA+limitB);
		
		if (a != null){
			// Rewinding ignores the caller's position and leaves the source's position at its
			// limit afterward.
			a.rewind();
			for (counter=0;counter<limitA;counter++) returnBuffer.put(a.get());
		}
		if (b != null){
			b.rewind();
			for (counter=0;counter<limitB;counter++) returnBuffer.put(b.get());
		}
		
		// Set the position to the start of the buffer, before returning it to the caller.
		//
		returnBuffer.rewind();
		return returnBuffer;
	}
	
	
	
	
	// Append a ByteBuffer and a byte[] array into one and return it to the caller.
	//
	private static ByteBuffer Buffer(ByteBuffer a, byte[] b){
		// Unlike the first form, a null buffer or array throws here.
		int limitA = a.limit();
		int limitB = b.length;
		int counter = 0;
		ByteBuffer returnBuffer = ByteBuffer.allocate(limitA+limitB);
		
		a.rewind();
		for (counter=0;counter<limitA;counter++) returnBuffer.put(a.get());
		for (counter=0;counter<limitB;counter++) returnBuffer.put(b[counter]);
		
		// Set the position to the start of the buffer, before returning it to the caller.
		//
		returnBuffer.rewind();
		return returnBuffer;	
	}


	
	// Append a ByteBuffer and a byte into one and return it to the caller.
	//
	static ByteBuffer Buffer(ByteBuffer a, byte b){
		int limitA = a.limit();
		int limitB = 1;
		int counter = 0;
		a.rewind();
		ByteBuffer returnBuffer = ByteBuffer.allocate(limitA+limitB);
		for (counter=0;counter<limitA;counter++) returnBuffer.put(a.get());
		for (counter=0;counter<limitB;counter++) returnBuffer.put(b);
		
		// Set the position to the start of the buffer, before returning it to the caller.
		//
		returnBuffer.rewind();
		return returnBuffer;	
	}

}
