/*
 * Walks partitioned dataset directory blocks, decoding each member entry and recording it in three
 * static maps: member name to TTR, TTR to non-alias name, and member name to a direntry object.
 * The constructor must run before start or clear, because the maps stay null until then. start is
 * called once per buffer; it returns true when the caller should pass the next buffer and false
 * when an end marker is reached. After all blocks are read, ScanForAliases links alias entries to
 * the entries that share their TTR.
 */
package obvaria.engine;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class scan Partitioned Dataset (PDS) Directory blocks.  
 * The method start() locates defined members of the PDS.
 */
public class Directory {
	
	
	/**
	 * Member name to TTR; aliases are included, so several names can map to one TTR.
	 */
	public static HashMap<String, Integer> MemberList   = null;
	/**
	 * TTR to member name; only entries not treated as aliases are added, and a later entry with
	 * the same TTR replaces an earlier one.
	 */
	public static HashMap<Integer, String> Lookup       = null;
	/**
	 * Member name to decoded entry; ScanForAliases fills in alias entries' links here.
	 */
	public static HashMap<String, direntry> Entry      = null;
	/**
	 * Set when an alias-flagged entry is seen in the basic, 15-halfword or short user-data
	 * branches; clear() resets it.
	 */
	public static boolean aliasScan=false;

	/**
	 * Name (8) + TTR (3) + flag byte (1); subtracted with the user-data length from the block's
	 * byte counter.
	 */
	private static int 			LENGTH_BASIC_DIRENTRY 		  = 12;
	/**
	 * Copy.repeat leaves these sentinels positioned at their end, and ByteBuffer.equals compares
	 * only remaining bytes, so they are rewound before the comparisons in start.
	 */
	private static ByteBuffer 	highValues                    = Copy.repeat(255,8);
	private static ByteBuffer 	lowValues                     = Copy.repeat(0,8);
	private static ByteBuffer 	spaces                        = Copy.repeat(32,8);
	
	/**
	 * constructor that create all the directory hashtables to (will later hold members)
	 */
	Directory()  {
		Directory.MemberList = new HashMap<String, Integer>();
		Directory.Lookup = new HashMap<Integer, String>();
		Directory.Entry  = new HashMap<String, direntry>();
	}
	
	/**
	 * clear old Entry tables
	 */
	public static void clear() {
		Directory.MemberList.clear();
		Directory.Lookup.clear();
		Directory.Entry.clear();
		aliasScan=false;
	}
	
	/**
	 * Process the directory block receive into the method.  If IEBCOPY indicates the block
	 * is not the last directory block in the partioned dataset build a hashtable of all the
	 * directory entries.  An entry is made to the hashtable for every record and alias 
	 * defined in the directory.
	 * <br>
	 * The method indicates to the caller that it needs to provide
	 * the next directory block (call back).
	 * 
	 * @param buf (bytebuffer)
	 * @return (true if more direcotry blocks needed, false if complete)
	 */
	public static Boolean start(ByteBuffer buf) {
		ByteBuffer blockkey          = ByteBuffer.allocate(8);
		ByteBuffer throwaway         = ByteBuffer.allocate(12);
		ByteBuffer rawName           = ByteBuffer.allocate(8);
		String     member            = null;
		String     ID                = null;
		int        ttr               = 0;
		int        hw                = 0;
		int        counter           = 0;
		boolean    aliasFlag         = false;

		// Both begin as spaces so neither loop test matches before real data is read; EntireBuffer
		// rewinds spaces before copying it.
		blockkey = Copy.EntireBuffer(spaces, 8);
		rawName = Copy.EntireBuffer(spaces, 8);
		// Skips 10 leading bytes of the buffer before the first block header.
		throwaway = Copy.Buffer(buf, 10);

		if (profile.TrackDirectoryScan()) {
			String msg = String.format("+----------------------------------------------+");
			obvaRiaConsole.println(msg);
			msg = String.format("| TrackDirectoryScan                           |");
			obvaRiaConsole.println(msg);
			msg = String.format("+----------------------------------------------+");
			obvaRiaConsole.println(msg);
		}
		// A block key of all 0xFF bytes marks the last block; blocks are read one after another
		// from the same buffer until that key or an early return.
		while(true != blockkey.equals(highValues)) {
			// Bytes left in the block's entry area; each entry deducts its length at the end of
			// the inner loop.
			counter=256;
			//lookup Previous for embedded key for next block.
			hw = Copy.getHalfword(buf);                            //get PREVIOUS
			// The inner loop ends after reading the entry whose name equals this key.
			blockkey=Copy.Buffer(buf, 8);     //Get Key of NEXT
			hw = Copy.UnsignedHalfword(buf);                       //BLOCK

			while(true != rawName.equals(blockkey))	{					
				rawName=Copy.Buffer(buf, 8);
				highValues.rewind();
				spaces.rewind();
				lowValues.rewind();
				// An all-0xFF, all-space or all-zero name ends the scan at once with false,
				// whatever the block key says.
				if (rawName.equals(highValues)) return false;
				if (rawName.equals(spaces)) return false;
				if (rawName.equals(lowValues)) return false;
				member = ConvertData.toASCIIString(rawName);
				ttr = Copy.UnsignedThreeByte(buf);
				hw = Copy.UnsignedByteToInt(buf);
				
				// Flag byte: bit 0x80 marks an alias and the low 5 bits give the user-data length
				// in halfwords, so 15 means 30 bytes.
				aliasFlag=((hw &0x80) !=0); //x80 indicates an alias
			 	hw = hw & 0x1f;             //x1f is user data halfwords
		
				switch(hw){
				case   0 :
					direntry basic = new direntry(member, ttr, hw,aliasFlag);
					Directory.MemberList.put(member,ttr);
					// Alias entries set aliasScan instead of entering Lookup, so Lookup keeps the
					// non-alias member for each TTR.
					if (aliasFlag) 
						aliasScan=true;
					else
						Directory.Lookup.put(ttr, member);
					Directory.Entry.put(member, basic);
					break;
				// 30 bytes of user data: 4 single bytes, two 4-byte packed dates, hour and minute,
				// three halfword counts and an 8-byte ID (28 bytes), then 2 discarded bytes.
				case  15 :
					int vv       = Copy.UnsignedByteToInt(buf);
					int mm       = Copy.UnsignedByteToInt(buf);
					int flags    = Copy.UnsignedByteToInt(buf);
					int seconds  = Copy.UnsignedByteToInt(buf);
					long created = Copy.PackedDecimaltoLong(buf,4);
					long changed = Copy.PackedDecimaltoLong(buf,4);
					int hour     = Copy.UnsignedByteToInt(buf);
					int minute   = Copy.UnsignedByteToInt(buf);
					// Example: byte 0x23 gives 2*10 + 3 = 23.
					hour         = (hour >> 4) * 10 + (hour & 0x0f);		// hour and minute are packed decimal, with no sign
					minute       = (minute >> 4) * 10 + (minute & 0x0f);
					int size     = Copy.UnsignedHalfword(buf);
					int init     = Copy.UnsignedHalfword(buf);
					int modifiedSize = Copy.UnsignedHalfword(buf);
					ID           = ConvertData.toASCIIString(Copy.Buffer(buf,8));
					direntry ispf  = new direntry(member, ttr, hw,aliasFlag, vv,mm,flags,created,changed,hour,minute,seconds,size,init,modifiedSize,ID);
					Directory.MemberList.put(member,ttr);
					if (aliasFlag) 
						aliasScan=true;
					else
					   Directory.Lookup.put(ttr, member);
					Directory.Entry.put(member, ispf);
					throwaway=Copy.Buffer(buf, 2);
					break;
				default:
                   // Long user data is copied into its own buffer of hw*2 bytes, so the optional
                   // sections below read from it without running into the next entry.
                   if (hw >=10 )  {
                   	   ByteBuffer bbuf = ByteBuffer.allocate(hw * 2);
                       int        offset              = 0;
                   	   bbuf=Copy.Buffer(buf,hw*2);
                       // offset counts section bytes but starts at 1 before any read; its parity
                       // decides the padding before the SSI fullword.
                       offset+=1;
                       int ttrText         = Copy.UnsignedThreeByte(bbuf);
                       offset+=3;
                       Copy.UnsignedByte(bbuf);   offset+=1;
                       int ttrNoteList     = Copy.UnsignedThreeByte(bbuf);
                       offset+=3;
                       int nbrNotes        = Copy.UnsignedByteToInt(bbuf);  offset+=1;
                        int attr1           = Copy.UnsignedByteToInt(bbuf);  offset+=1;
                       int attr2           = Copy.UnsignedByteToInt(bbuf);  offset+=1;
                       int storage         = Copy.UnsignedThreeByte(bbuf);
	              		    offset+=3;
                    	    Copy.UnsignedHalfword(bbuf);   
                       offset+=2;
                       int EPA             = Copy.UnsignedThreeByte(bbuf);
	              		   offset+=3;
                       int vsFlag1         = Copy.UnsignedByteToInt(bbuf);
                       offset+=1;
                       int vsFlag2         = Copy.UnsignedByteToInt(bbuf);
                       offset+=1;
                       int vsFlag3         = Copy.UnsignedByteToInt(bbuf);
                       offset+=1;
                       // The direntry built from the fixed fields sets the flags that decide which
                       // optional sections follow. They are read in the order scatter, alias, SSI,
                       // APF, LPO, and each read advances bbuf, so reordering them would misread
                       // the bytes.
                       direntry dir     = new direntry(member, ttr, hw*2 ,aliasFlag, ttrText, ttrNoteList, nbrNotes, attr1, attr2, storage, EPA, vsFlag1, vsFlag2, vsFlag3);
                       if (dir.ScatterPresent) {
                       	int TTSZ=0;
                      	 	int SLSZ=0;
                       	 	byte[] ESDT = new byte[2];
                       	 	byte[] ESDC = new byte[2];
                       	    SLSZ          = Copy.UnsignedHalfword(bbuf);         offset+=2;
                    	    TTSZ          = Copy.UnsignedHalfword(bbuf);         offset+=2;
                   		    bbuf.get(ESDT);                                      offset+=1;
                       		bbuf.get(ESDC);                                      offset+=1;
                       		dir.ScatterSection(SLSZ,TTSZ,ESDT,ESDC);                                
                       }
                       if (dir.AliasPresent) {
                           int         aliasTTR   = Copy.UnsignedThreeByte(bbuf);
	                    		   offset+=3;
                           ByteBuffer ebcdicData = Copy.Buffer(bbuf, 8);
                           offset+=8;
                           String     aliasname  = ConvertData.toASCIIString(ebcdicData);
                           dir.AliasNameSection(aliasTTR, aliasname);
                       }   
                       if (dir.SSIpresent) {
                       	// When offset is even, one byte is skipped before the fullword.
                       	if (offset % 2 == 0) {
                       		Copy.UnsignedByteToInt(bbuf);
                           	   offset+=1;
                       	}
                       	long  fullword  = Copy.UnsignedFullword(bbuf);
                       	              offset+=4;
                       	dir.SystemStatusInfoSection(fullword);  
                       }
                       if (dir.APFPresent) {
                   		   Copy.UnsignedByte(bbuf);
            	   		                  offset+=1;
           	   		 	   int  bytes   = Copy.UnsignedByte(bbuf);
  	   		                  offset+=1;
           	   		 	   dir.APFSection(bytes);
                       }   
                       if (dir.LPOPresent) {
                    	    int  sectionL = Copy.UnsignedByteToInt(bbuf);
                    	    offset+=1;
                    	    long pgmSize  = Copy.UnsignedFullword(bbuf);
                    	    offset+=4;
                  		    long entpt    = Copy.UnsignedFullword(bbuf);
                  		    offset+=4;
                  		    long aliasEP  = Copy.UnsignedFullword(bbuf);
                  		    offset+=4;
                    	    dir.LargeProgramOptionSection(sectionL,pgmSize,entpt,aliasEP);
                       }
                       Directory.MemberList.put(member,ttr);
                       // In this branch the alias section's presence, not the flag bit, decides
                       // whether the TTR enters Lookup, and aliasScan is not set.
                       if (!dir.AliasPresent) 
                    	   Directory.Lookup.put(ttr, member);
                       Directory.Entry.put(member, dir);
                       } else {
                           // Short user data of 1 to 9 halfwords (the 15 and none cases are
                           // handled above) is kept raw in the entry.
                           ByteBuffer extra = Copy.Buffer(buf,  hw*2);
                           direntry dir = new direntry(member, ttr, hw*2,aliasFlag, extra);
                           Directory.MemberList.put(member,ttr);
                           if (aliasFlag) 
                        	   aliasScan=true;
                           else 
                        	   Directory.Lookup.put(ttr, member);
                           Directory.Entry.put(member, dir);
                       }
				} //end of switch
				// Keeps rawName at position 0 so the loop test compares all 8 bytes.
				rawName.rewind();
				// Example: a basic entry leaves 256 - 12 = 244; a following 15-halfword entry
				// takes another 30 + 12 = 42.
				counter=counter-(hw * 2)-LENGTH_BASIC_DIRENTRY;
			} //end while
			// If the buffer holds fewer bytes than the rest of the block, or the block is exactly
			// used up, control returns to the caller: false after the last block, true to ask for
			// the next buffer.
			if (buf.capacity()-buf.position()<counter || counter == 0) { 
			   if (blockkey.equals(highValues)) return false; 
 			   return true; 
			}
			throwaway.flip();
			// Otherwise skips the unused tail of this block and 8 more bytes, then reads the next
			// block's header from the same buffer.
			throwaway=Copy.Buffer(buf, counter);
			throwaway.flip();
			throwaway=Copy.Buffer(buf, 8);
			    
		} //end of while
		return true;
	}
	
	public static void Replace(String mbr, long offset, long length) {
	}
	
	/**
	 * scan the direcotry entries as if they were a linked list and setup direcotry
	 * entries in hashtable for every alias
	 */
	public static void ScanForAliases() {
		// For each entry with an alias section, scans all other entries for one with the same TTR
		// and copies its name, ext, offset and length into the alias; if several match, the last
		// one visited in HashMap order wins.
		Collection<direntry> all = Directory.Entry.values();
		Iterator<direntry> outer = all.iterator();
		direntry alias           = null;
		direntry base            = null;
		
		while(outer.hasNext()) {
			alias = outer.next();
			if (alias.AliasPresent) {
				Iterator<direntry> inner = all.iterator();
				while(inner.hasNext()) {
					base	= inner.next();
					if (alias!=base && alias.ttr == base.ttr) {
						alias.Alias  = base.member;
						alias.ext    = base.ext;
						alias.offset = base.offset;
						alias.SetLength(base.length);
						// Putting an existing key replaces only the value, so both iterators over
						// the values view stay valid.
						Directory.Entry.put(alias.member, alias);
					}
				}
			}
		}
		
	}
	
}
