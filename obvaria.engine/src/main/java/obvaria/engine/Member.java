/*
 * Splits member data out of an XMIT file into separate output files, in two stages.
 * BindDataPositionToMember is fed successive data chunks: it maps each chunk's disk address to a
 * member name through Directory.Lookup, adds the chunk's offset and length to that member's
 * directory entry, and records a file type found by scanning the chunk's records. StoreIn later
 * relies on that recorded offset, length and extension to copy the member's segments into a work
 * file without their segment and block headers. It then rewrites the work file as text lines or
 * raw bytes according to the record format. The static PreviousMember links consecutive chunks and
 * decides whether output files are appended to.
 */
package obvaria.engine;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;

public class Member {
  /**
   * Shared state between calls: the name last returned or reused by BindDataPositionToMember, so a
   * following chunk with no directory match can be charged to it. It is null before any chunk is
   * attributed, and it is set back to null when an unmatched chunk arrives with no predecessor.
   */
  static public String PreviousMember = null;
 
  /**
   * Attributes one chunk at data to a member: the first five-byte address after a skipped fullword
   * is turned into a TTR and looked up. A repeat of the previous member adds length to its stored
   * length. A new member resets length and offset. An unknown TTR extends PreviousMember, or does
   * nothing if there is none.
   */
  static public void BindDataPositionToMember(ByteBuffer data, long offset, long length) {
    String mbr = null;
    String ext = null;
    long cchhr = 0L;
    int ttr = 0;

    direntry pds = null;

    // The leading fullword is read only to advance the buffer to the address field.
    Copy.UnsignedFullword(data);
    cchhr = Copy.UnsignedFiveByte(data);
    ttr = COPYR2.ttr(cchhr);

    mbr = Directory.Lookup.get(ttr);

    if(mbr==null){

      /*
       * If we don't have a member then we need to append
       * the current length to the previous member and 
       * move on.
       */
      if(Member.PreviousMember != null) {
        long total = 0L;
        mbr = Member.PreviousMember;
        pds = Directory.Entry.get(mbr);
        // Continuation data: the previous member's stored length grows by this chunk, while its
        // offset stays at where it first started.
        total = pds.GetLength() + length;
        long rOffset = pds.GetOffset();
        int rTTR = pds.GetTTR();
        long rCCHHR = COPYR2.cchhr(rTTR);
        pds.SetLength(total);
        TrackMembersDirectoryInfo(rCCHHR, rTTR, mbr, rOffset, length, total);
      }
    } else {

      long total = 0L;

      pds = Directory.Entry.get(mbr);
      // Same member as the last chunk, so the length accumulates; for example 800 stored plus a
      // 400-byte chunk gives 1200. The offset is not moved.
      if(mbr.equals(Member.PreviousMember)){
        total = pds.GetLength() + length;
        pds.SetLength(total);
        TrackMembersDirectoryInfo(cchhr,ttr,mbr,offset,length,total);
      } else {
        // First chunk of a member: its length and offset replace whatever the entry held.
        total = length;
        pds.SetLength(length);
        pds.SetOffset(offset);
        TrackMembersDirectoryInfo(cchhr,ttr,mbr,offset,total);
      }

      /* 
       * Detect the file type from the data; a member that
       * looks like text keeps the extension already recorded
       * in its directory entry.
       */
      String xft = pds.GetExtension();
      FILETYPE ft = Member.ForwardToEnd(mbr, data);
      ext = ft.name();
      // Only a TXT result is overridden, and only by a non-empty non-TXT extension already stored;
      // BIN, XMT and PGM results always replace the stored one.
      if(ext.equals("TXT")
          && xft!=null
          && !xft.equals("TXT")
          && !xft.equals("")) ext = xft;
      pds.SetExtension(ext);
      Directory.Entry.put(mbr, pds);
    }
    // Remember this member, or null, for the next chunk's continuation check.
    Member.PreviousMember = mbr;
  }

  /**
   * Fill out the record format (RECFM) values
   * for the current open data set.  Look for
   * non-printable data and mark the dataset
   * as a binary file if any record can't be
   * rendered as text.  Nested XMIT data is
   * reported as XMT and RECFM=U as PGM.
   */
  private static FILETYPE ForwardToEnd(String mbr, ByteBuffer x) {
    // LRECL and RECFM come from COPYR1, the current data set's attributes; a failing RECFM lookup
    // is reported to the user and logged, and xrecfm stays null.
    int lrecl = COPYR1.GetLRECL();
    RECFM xrecfm = null;
    try {
      xrecfm = RECFM.whatis(COPYR1.GetRECFM());
    } catch(Exception e){
      String msgText = profile.genericErrorMessage()+profile.getStackMessages(e);
      Status status = new Status(Status.ERROR,"obvaria.engine",msgText);
      StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);    	
    }
    PDSTYPE pdstype = PDSTYPE.whatis(xrecfm);
    profile.setPDSTYPE(pdstype);
    profile.setRECFM(xrecfm);

    // Three-byte count of data bytes that the record scan below walks through.
    int size = Copy.UnsignedThreeByte(x);
    ByteBuffer line = ByteBuffer.allocate(lrecl);
    ByteBuffer test = ByteBuffer.allocate(8);
    String s = null;
    FILETYPE fileType = FILETYPE.TXT;

    int vBlock = 0;
    int i = 0, j = 0;
    String igwfahr = "IGWFAHR ";
    String strmove = "INMR01";

    /*
     * Too little data left to examine.
     */
    if(((x.limit()-x.position())<8))
      return fileType;
    // An eight-byte peek: "IGWFAHR " means the end marker, so the type stays TXT without scanning.
    test = Copy.Buffer(x, 8);
    s = ConvertData.toASCIIString(test);
    if(s.equals(igwfahr)==true) return fileType;
    // The first two characters are dropped so that the last six can be matched against the
    // nested-transmission header name.
    s = s.substring(2);
    if(s.equals(strmove)==true) fileType = FILETYPE.XMT;
    // Rewind the peek so the record scan starts at the same position.
    x.position(x.position()-8);

    switch(xrecfm){
    case VB:
      // Variable blocks: each block starts with a four-byte descriptor whose halfword length
      // includes those four bytes, and each record has a four-byte descriptor counted in its own
      // length. A block length of 104 therefore leaves 100 bytes of records.
      while(i<size){
        vBlock = Copy.getHalfword(x);
        vBlock = vBlock - 4;
        Copy.getHalfword(x);
        i = i + 4;
        j = 0;
        while(j<vBlock){
          // The record length includes its four-byte descriptor, so i and j advance by the full
          // length while only lrecl minus 4 bytes are checked.
          lrecl = Copy.getHalfword(x);
          i = i + lrecl;j = j + lrecl;
          Copy.getHalfword(x);
          lrecl = lrecl - 4;
          line = Copy.Buffer(x, lrecl);

          /*
           * If FT=TXT, but can't be rendered as ASCII
           * then FT=BIN otherwise leave it set.
           */
          if(ConvertData.isConvertible(line)==false
              && fileType==FILETYPE.TXT) {
            // Once BIN, the type stays BIN; an XMT result is never changed by this check.
            fileType = FILETYPE.BIN;
          }
        }
      }
    break;
    case FB:
      j = 0;
      // Fixed records: size is consumed in whole LRECL steps, and each record is tested for text
      // conversion.
      while(j<size){
        line = Copy.Buffer(x, lrecl);
        if(ConvertData.isConvertible(line)==false
            && fileType==FILETYPE.TXT) fileType = FILETYPE.BIN;
            j = j + lrecl;
      }
      break;
    // Undefined records are treated as a load module without scanning.
    case U:
      fileType = FILETYPE.PGM;
      break;
    default:
      break;
    }
    return fileType;
  }

  /**
   * Writes member as dir/name.ext. The chosen extension picks a text writer for TXT or a byte
   * stream otherwise. Its stored offset and length must already have been set by
   * BindDataPositionToMember.
   */
  static public void StoreIn(String dir, String member) throws IOException {
    int recln =COPYR1.GetLRECL();
    int blkln = COPYR1.GetBLKSIZE();
    // An LRECL of zero falls back to BLKSIZE, and that value is the chunk size for fixed and
    // undefined formats in the rewrite stage.
    int lrecl = (recln!=0)?recln:blkln;
    RECFM xrecfm = null;
    try {
      xrecfm = RECFM.whatis(COPYR1.GetRECFM());
    } catch(Exception e) {
      String msgText = profile.genericErrorMessage()+profile.getStackMessages(e);
      Status status = new Status(Status.ERROR,"obvaria.engine",msgText);
          StatusManager.getManager().handle(status, StatusManager.LOG | StatusManager.SHOW);    	
    }
    PDSTYPE pdstype = PDSTYPE.whatis(xrecfm);
    profile.setPDSTYPE(pdstype);
    profile.setRECFM(xrecfm);


    int count = 0;
    int offset = 0;
    int read = 0;
    int rawcount = 0;
    byte[] block = null;
    int f = 0;
    int m = 0;
    int bb = 0;
    long cchhr = 0L;
    int k = 0;
    int blksize = 0;
    int xmitRecSz = 0;
    int flag = 0;
    long readSize = 0L;
    long segmentPTR = 0L;
    direntry pds = Directory.Entry.get(member);
    // For an alias, the entry used is the one for the member named by the aliased entry, so its
    // data offset and length are extracted.
    if(pds.AliasPresent){
      if(pds.Alias!=null){
        /* Use information copied from the aliased data set. */
        direntry alias = Directory.Entry.get(pds.Alias);
        pds = Directory.Entry.get(alias.member);
      }
    }
    long mbrOffset = pds.GetOffset();
    pds.GetLength();
    String ext = pds.GetExtension();
    // Output name is the trimmed member name plus the recorded extension; unknown extensions are
    // written as binary.
    String mbr = member.trim()+"."+ext;
    String fs = FileData.GetFileSeparator();
    String name = dir+fs+mbr;
    XMITFile.GetFullName();
    String workname = FileData.GetWorkFile();
    long countdown = pds.GetLength();
    long totalSize = pds.GetLength();
    ByteBuffer work = null;
    InputStream is = new FileInputStream(XMITFile.GetFullName());
    obvaRiaConsole.println(XMITFile.GetFullName());
    // Position the XMIT stream at the member's first data byte recorded by
    // BindDataPositionToMember.
    is.skip(mbrOffset);

    BufferedWriter out = null;
    FileOutputStream outx = null;

    // Appending to both the output and work file happens only when this file name equals
    // PreviousMember; otherwise both are truncated.
    boolean resuming = mbr.equals(Member.PreviousMember)?true:false;

    switch(FILETYPE.toFileType(ext)){
    case TXT:
      out = new BufferedWriter(new FileWriter(name,resuming));
      break;
    default:
      outx = new FileOutputStream(name,resuming);
      break;
    }

    if(resuming && profile.TrackMemberExtraction()){
      String msg = "Unpacking:  %s";
      msg = String.format(msg, name);
      obvaRiaConsole.println(msg);	
    }

    /*
     * The raw member data is staged in a work file.
     */
    OutputStream workout = new FileOutputStream(workname,resuming);

    // First 14 bytes: a segment length and flag, each one byte, followed by a 12-byte block
    // header: two bytes, a halfword, a five-byte address, one byte and a halfword block size.
    byte[] hdr = new byte[14];
    read = is.read(hdr);
    work = ByteBuffer.wrap(hdr);
    xmitRecSz = Copy.UnsignedByteToInt(work);
    flag = Copy.UnsignedByteToInt(work);
    f = Copy.UnsignedByte(work);
    m = Copy.UnsignedByte(work);
    bb = Copy.UnsignedHalfword(work);
    cchhr = Copy.UnsignedFiveByte(work);
    k = Copy.UnsignedByteToInt(work);
    blksize = Copy.UnsignedHalfword(work);
    // rawcount keeps the full segment length for the countdown, and xmitRecSz becomes data bytes
    // left; a segment of 254 leaves 240.
    rawcount = xmitRecSz;
    xmitRecSz = xmitRecSz - 14;

    int size = 0;
    // remaining counts bytes still owed to the current block; it drives the undefined-format loop.
    int remaining = blksize;


    Member.TrackMemberCursor(member, segmentPTR+mbrOffset, totalSize, countdown);

    switch(xrecfm){
    case V:
    case VM:
    case VA:
    case VB:
    case VBM:
    case VBA:
    case F:
    case FM:
    case FA:
    case FB:
    case FBM:
    case FBA:
      // Copies segments for the fixed and variable formats until the member's length is used up or
      // a segment has no data.
      while(countdown>0L && xmitRecSz > 0){
        /* 
         * Process segments until the block size as defined in the
         * segment is obtained.
         */
        while(readSize<blksize && xmitRecSz>0){
          // Each copy takes the smaller of the segment's data and the rest of the block; with 240
          // data bytes and 100 left in the block, 100 are read.
          remaining = (int)(blksize-readSize);
          size = xmitRecSz<remaining?xmitRecSz:remaining;
          byte[] input = new byte[size];
          // Loops until the buffer is full or the stream ends, since one read may return fewer
          // bytes.
          for (count = 0;
              count < input.length
              && (read = is.read(input, count, input.length - count)) >= 0;
              count += read){
            offset += read;
          }
          workout.write(input);
          segmentPTR = segmentPTR + rawcount;
          // The countdown drops by the whole segment, headers included, because the stored member
          // length covers raw XMIT bytes.
          countdown = countdown - rawcount;
          readSize = read + readSize;
          Member.TrackMemberCursor(member, segmentPTR+mbrOffset, totalSize, countdown);
          byte[] segment2 = new byte[2];
          // Two-byte header of the next segment: its length, which includes these two bytes, and
          // its flag.
          read = is.read(segment2);
          work = ByteBuffer.wrap(segment2);
          xmitRecSz = Copy.UnsignedByteToInt(work);
          flag = Copy.UnsignedByteToInt(work);
          rawcount = xmitRecSz;
          xmitRecSz = xmitRecSz - 2;
        }

        // A control-record flag stops extraction of this member after a console message.
        if(XMITFile.control((byte)flag)){
          segmentPTR = mbrOffset + segmentPTR;
          countdown = countdown - rawcount;
          Member.TrackUnexpectedControlRecord(member, segmentPTR+mbrOffset, countdown);
          break;
        }

        block = new byte[12];
        read = is.read(block);
        work = ByteBuffer.wrap(block);

        // A 14-byte segment with flag 192 ends the member; any other segment begins with a new
        // 12-byte block header.
        if(rawcount==14 && flag==192) {
          Member.TrackEndOfMember(member, offset, totalSize, countdown);
          break;
        } else {
          Member.TrackEndOfBlock(member, segmentPTR+mbrOffset, totalSize, countdown);
          f = Copy.UnsignedByte(work);
          m = Copy.UnsignedByte(work);
          bb = Copy.UnsignedHalfword(work);
          cchhr = Copy.UnsignedFiveByte(work);
          k = Copy.UnsignedByte(work);
          blksize = Copy.UnsignedHalfword(work);
          readSize = 0L;
          // xmitRecSz is the segment length less 2, so adding 2 restores the full length, and
          // subtracting 12 leaves the data after the block header.
          rawcount = xmitRecSz + 2;
          xmitRecSz = xmitRecSz - 12;

          if(countdown<=0L)break;
        }
      }
      break;
    case U:
      while(countdown>0L){

        byte[] input = null;

        // Undefined records track bytes individually: headers and data are each subtracted from
        // countdown as they are consumed.
        if(xmitRecSz>0 && remaining>0){
          size = xmitRecSz<remaining?xmitRecSz:remaining;
          input = new byte[size];
          for (count = 0;
              count < input.length
              && (read = is.read(input, count, input.length - count)) >= 0;
              count += read){
            offset += read;
          }
          workout.write(input);
          segmentPTR = segmentPTR + size;
          countdown = countdown - size;
          readSize = read + readSize;
          xmitRecSz = xmitRecSz - size;
          remaining = remaining - size;
        }

        // Header bytes count toward segmentPTR and countdown so the position stays aligned with
        // the stored length.
        if(xmitRecSz==0){
          /*
           * Segment used up: read the next segment header.
           */
          Member.TrackMemberCursor(member, segmentPTR+mbrOffset, totalSize, countdown, remaining);
          input = new byte[2];
          read = is.read(input);
          work = ByteBuffer.wrap(input);
          xmitRecSz = Copy.UnsignedByteToInt(work);
          flag = Copy.UnsignedByteToInt(work);
          segmentPTR = segmentPTR + 2L;
          xmitRecSz = xmitRecSz - 2;
          countdown = countdown - 2L;
          readSize = 0L;
        }

        /* Stop on a malformed segment length. */
        if(xmitRecSz < 0) break;
        // A block is complete, so the next 12 bytes are a block header and are not copied.
        if(remaining==0){

          Member.TrackEndOfBlock(member, segmentPTR+mbrOffset, totalSize, countdown);

          input = new byte[12];
          for (count = 0;
              count < input.length
              && (read = is.read(input, count, input.length - count)) >= 0;
              count += read){
            offset += read;
          }
          work = ByteBuffer.wrap(input);
          f = Copy.UnsignedByte(work);
          m = Copy.UnsignedByte(work);
          bb = Copy.UnsignedHalfword(work);
          cchhr = Copy.UnsignedFiveByte(work);
          k = Copy.UnsignedByte(work);
          blksize = Copy.UnsignedHalfword(work);
          segmentPTR = segmentPTR + 12L;
          countdown = countdown - 12L;
          // The block header lies inside the current segment, so its 12 bytes come out of the
          // segment's remaining data.
          xmitRecSz = xmitRecSz - 12;
          remaining = blksize;
          readSize = 0L;
          // Prints the block header fields in hexadecimal to the console for every block.
          String msg = "%02X %02X %04X %010X %02X %04X";
          msg = String.format(msg, f, m, bb,cchhr,k,blksize);
          obvaRiaConsole.println(msg);
        }
      }
      Member.TrackMemberCursor(member, segmentPTR+mbrOffset, totalSize, countdown, remaining);
      break;
    default:
      break;
    }

    is.close();
    workout.close();
    // The figure reported as bytes is the last block size read, not the member length.
    Member.TrackMemberExtracted(dir, mbr, blksize);

    /* Convert the staged work file into the output file. */
    InputStream workin = new FileInputStream(workname);
    int records = 0;
    String s = null;
    ByteBuffer buf = null;
    boolean eof = false;
    switch(xrecfm){
    case V:
    case VM:
    case VA:
    case VB:
    case VBM:
    case VBA:

      int vBlock = 0;
      int i = 0;
      int j = 0;
      lrecl = 0;

      // Variable records: a four-byte block descriptor is read, then records with four-byte
      // descriptors until the block length less 4 is used.
      byte[] line = new byte[4];
      eof = workin.read(line)<0;
      while(eof==false){
        buf = ByteBuffer.wrap(line);
        vBlock = Copy.getHalfword(buf);
        vBlock = vBlock - 4;
        Copy.getHalfword(buf);
        i = i + 4;
        j = 0;
        while(j<vBlock){
          eof = workin.read(line)<0;
          // The work file ended inside a block, so every stream is closed before EOFException is
          // raised.
          if(eof==true) { workin.close(); if(out!=null) out.close(); if(outx!=null) outx.close(); throw new EOFException(workname); }
          buf = ByteBuffer.wrap(line);
          lrecl = Copy.getHalfword(buf);
          Copy.getHalfword(buf);
          i = i + lrecl;j = j + lrecl;
          lrecl = lrecl - 4;
          line = new byte[lrecl];
          eof = workin.read(line)<0;
          if(eof==true) { workin.close(); if(out!=null) out.close(); if(outx!=null) outx.close(); throw new EOFException(workname); }
          // Only records longer than eight bytes are tested for the end marker, so the eight-byte
          // comparison stays in range.
          if(lrecl>8){
            if(Member.isIGWFAHR(line,0)){
              switch(FILETYPE.toFileType(ext)){
              case TXT:
                out.close();
                break;
              default:
                outx.close();
                break;
              }
              workin.close();
              return;
            }
          }
          switch(FILETYPE.toFileType(ext)){
          case TXT:
            buf = ByteBuffer.wrap(line);
            s = ConvertData.toASCIIString(buf);
            // Trailing whitespace is removed from each converted record.
            s = s.replaceAll("\\s+$", "");
            // CRLF separates lines, written before every record except the first, so the file does
            // not end with one.
            if(records>0){
              out.write("\r\n");
            }
            out.write(s);
            break;
          default:
            outx.write(line);
            break;
          }	      
          ++records;
          line = new byte[4];
        }
        ++records;
        line = new byte[4];
      }
      break;
    case F:
    case FM:
    case FA:
    case FB:
    case FBM:
    case FBA:

      // Fixed records are read in LRECL chunks, and a chunk starting with the end marker closes
      // output and stops.
      line = new byte[lrecl];
      eof = workin.read(line)<0;
      while( eof==false ){
        if(Member.isIGWFAHR(line,0)){
          switch(FILETYPE.toFileType(ext)){
          case TXT:
            out.close();
            break;
          default:
            outx.close();
            break;
          }
          workin.close();
          return;
        }
        switch(FILETYPE.toFileType(ext)){
        case TXT:
          buf = ByteBuffer.wrap(line);
          s = ConvertData.toASCIIString(buf);
          s = s.replaceAll("\\s+$", "");
          if(records>0){
            out.write("\r\n");
          }
          out.write(s);
          break;
        default:
          outx.write(line);
          break;
        }
        ++records;
        eof = workin.read(line)<0;
      }
      break;
    case U:
      int amt = 0;
      // Undefined records are read as LRECL-sized chunks of whatever length the stream returns,
      // and only the output byte stream is written.
      line = new byte[lrecl];
      eof = (amt = workin.read(line))<0;
      while( eof==false ){
        // The end marker may start at any offset up to amt minus 8; bytes before it are written,
        // and the member ends there.
        for(int x=0;x<amt;x++){
          if(x<=(amt-8)){
            if(Member.isIGWFAHR(line,x)) {
              outx.write(line,0,x);
              ++records;
              outx.close();
              workin.close();
              return;
            }
          }
        }
        outx.write(line,0,amt);
        ++records;
        eof = (amt = workin.read(line))<0;
      }
      break;
    default:
      break;
    }
    // Normal completion closes whichever output stream was opened for the extension.
    switch(FILETYPE.toFileType(ext)){
    case TXT:
      out.close();
      break;
    default:
      outx.close();
      break;
    }	
    workin.close();
  }

  /**
   * Check for the EBCDIC "IGWFAHR " signature at
   * position i, which marks the end of the member data.
   */	
  private static boolean isIGWFAHR(byte[] b, int i){
    // EBCDIC "IGWFAHR " as bytes; the caller must ensure b holds at least i plus 8 bytes, or
    // indexing throws.
    byte[] IGWFAHR = {(byte) 0xC9,
        (byte) 0xC7,
        (byte) 0xE6,
        (byte) 0xC6,
        (byte) 0xC1,
        (byte) 0xC8,
        (byte) 0xD9,
        (byte) 0x40,};

    if(b[i+0]!=IGWFAHR[0]) return false;
    if(b[i+1]!=IGWFAHR[1]) return false;
    if(b[i+2]!=IGWFAHR[2]) return false;
    if(b[i+3]!=IGWFAHR[3]) return false;
    if(b[i+4]!=IGWFAHR[4]) return false;
    if(b[i+5]!=IGWFAHR[5]) return false;
    if(b[i+6]!=IGWFAHR[6]) return false;
    if(b[i+7]!=IGWFAHR[7]) return false;
    return true;
  }

  /**
   * Console trace, written only when profile.TrackMemberExtraction() is on; offset appears in
   * hexadecimal.
   */
  static private void TrackEndOfMember(String member,long offset, long total, long remaining){
    if(profile.TrackMemberExtraction()){
      String msg = "%-30s %-11s %08x total: %8d remaining: %08d";
      msg = String.format(msg, "TrackEndOfMember:", member,offset, total, remaining);
      obvaRiaConsole.println(msg);
    }		
  }

  static private void TrackEndOfBlock(String member,long offset, long total, long remaining){
    if(profile.TrackMemberExtraction()){
      String msg = "%-30s %-11s %08x total: %8d remaining: %08d";
      msg = String.format(msg, "TrackEndOfBlock:", member,offset, total, remaining);
      obvaRiaConsole.println(msg);
    }		
  }

  /**
   * Variant with the bytes left in the current block; used by the undefined-format copy.
   */
  static private void TrackMemberCursor(String member,long offset, long total, long remaining,long segment){
    if(profile.TrackMemberExtraction()){
      String msg = "%-30s %-11s %08x total: %8d remaining: %08d %08d";
      msg = String.format(msg, "TrackMemberCursor:", member,offset, total, remaining,segment);
      obvaRiaConsole.println(msg);
    }		
  }

  static private void TrackMemberCursor(String member,long offset, long total, long remaining){
    if(profile.TrackMemberExtraction()){
      String msg = "%-30s %-11s %08x total: %8d remaining: %08d";
      msg = String.format(msg, "TrackMemberCursor:", member,offset, total, remaining);
      obvaRiaConsole.println(msg);
    }		
  }

  /**
   * Trace for a new member's directory data when profile.VerifyMemberOffsets() is on; the
   * amortized column always prints zero.
   */
  static private void TrackMembersDirectoryInfo(long cchhr, int ttr, String mbr, long offset, long rlength){
    if(profile.VerifyMemberOffsets()){
      String msg = "%-30s %-11S %08X %08X %08x %06X %010X";
      int amortized = 0;
      msg = String.format(msg, "Member Information", mbr, offset, rlength, amortized, ttr, cchhr);
      obvaRiaConsole.println(msg);
    }
  }

  /**
   * Continuation variant: prints the member's starting offset, the new total and the chunk length.
   */
  static private void TrackMembersDirectoryInfo(long cchhr, int ttr, String mbr, long offset, long rlength, long total){
    if(profile.VerifyMemberOffsets()){
      String msg = "%-30s %-11S %08X %08X %08X ";
      msg = String.format(msg, "Member Information", mbr, offset, total, rlength);
      obvaRiaConsole.println(msg);
    }
  }

  /**
   * Written to the console whatever the profile settings are.
   */
  static private void TrackUnexpectedControlRecord(String member, long offset, long remaining){
    String msg = "unexpected error while extracting %8s %08x %08x";
    msg = String.format(msg,member,offset,remaining);
    obvaRiaConsole.println(msg);
    obvaRiaConsole.println("continuing...");
    return;
  }

  static public void TrackMemberExtracted(String dir, String mbr, long datasize){
    if(profile.TrackMemberExtraction()){
      String msg = "%-30s %-11S %s bytes: %d";
      msg = String.format(msg, "TrackMemberExtracted", mbr, dir, datasize);
      obvaRiaConsole.println(msg);
    }
  }

  /**
   * Percentage of the member consumed: a countdown of 0 gives 100, and total 1000 with countdown
   * 250 gives 100 minus 25, which is 75.
   */
  static private int complete(long total, long countdown){
    if(countdown==0L) {
      return 100;
    } else {
      int y = (int) (100L - countdown * 100L / total);
      return y;
    }
  }

  /**
   * File types chosen by ForwardToEnd, stored as the member's extension.
   */
  private enum FILETYPE {
    TXT,
    XMT,
    BIN,
    PGM;

    /**
     * Any extension that does not name a constant, including null, maps to BIN, because valueOf
     * throws and the exception is caught.
     */
    public static FILETYPE toFileType(String ext){
      FILETYPE ft = null;
      try {
        ft = FILETYPE.valueOf(ext);
      } catch(Exception excp){
        ft = FILETYPE.valueOf("BIN");
      }
      return ft;
    }	
  }

}
