package obvaria.engine;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * INMR0x is the static class the holds in XMIT Information Management Record
 * for the XMIT/RECV program.
 * */

public class INMR0x {

    /* TARGET NODE */
    public static final int INMTNODE = 0x1001;
    /* TARGET USER ID */
    public static final int INMTUID  = 0x1002;
    /* ORIGIN NODE */
    public static final int INMFNODE = 0x1011;
    /* ORIGIN USER ID */
    public static final int INMFUID  = 0x1012;

    /* VERSION NUMBER */
    public static final int INMFVERS = 0x1023;
    /* TIME OF ORIGIN */
    public static final int INMFTIME = 0x1024;
    /* TIME OF DEST */
    public static final int INMTTIME = 0x1025;
    /* ACKNOWLEDGEMENT REQUEST */
    public static final int INMFACK  = 0x1026;
    /* ERROR RECEIVE CODE *//* STATUS */
    public static final int INMERRCD = 0x1027;
    /* UTILITY PROGRAM NAME */
    public static final int INMUTILN = 0x1028;
    /* USER PARAMETER STRING */
    public static final int INMUSERP = 0x1029;
    /* NUMBER OF FILES TRANSFERED */
    public static final int INMNUMF  = 0x102F;

    /* DISPOSITION DDNAME */
    public static final int INMDDNAM = 0x0001;

    /* DATASET NAME */
    public static final int INMDSNAM = 0x0002;
    /* MEMBER LIST */
    public static final int INMMEMBR = 0x0003;
    /* SECONDARY SPACE AMOUNT */
    public static final int INMSECND = 0x000B;
    /* DIRECTORY BLOCK AMOUNT */
    public static final int INMDIR   = 0x000C;
    /* EXPIRATON DATE */
    public static final int INMEXPDT = 0x0022;
    public static final int INMTERM  = 0x0028;
    /* BLOCK SIZE */
    public static final int INMBLKSZ = 0x0030;
    /* DATA SET ORGANIZAION */
    public static final int INMDSORG = 0x003C;
    /* LOGICAL RECORD LENGTH */
    public static final int INMLRECL = 0x0042;
    /* RECORD FORMAT */
    public static final int INMRECFM = 0x0049;

    /* LAST REFERENCED DATE */
    public static final int INMLREF  = 0x1020;
    /* LAST CHANGED DATE */
    public static final int INMLCHG  = 0x1021;
    /* DATASET GENERATION DATE */
    public static final int INMCREAT = 0x1022;
    /* NUMBER OF RECORDS */
    public static final int INMRECCT = 0x102A;
    /* FILE SIZE IN BYTES */
    public static final int INMSIZE  = 0x102C;
    /* FIELD TYPE CODES */
    public static final int INMTYPE = -32750;
    
    /*******************************************************************************
     *                 D a t a   S e t   T y p e   F l a g s                         *
     ******************************************************************************/
/*
 * VSAM   0x08 this is a VSAM file
 * PDS    0x200 this is a Partitioned data set
 * PS     0x4000 this is a Physical Sequential (flat file)
 * DataLib    0x80 this is a Data-only PDSE library
 * PgmLib 0x40  this is a Program library
 * XFSDS  0x04  XF format physical sequential data set.
 * LFSDS  0x01  LF format physical sequential data set
 */
    public static final int VSAM    = 0x08;
    /**
     * Each flag is a single distinct bit, so several can be combined in one value and tested with
     * &.
     */
    public static final int PDS     = 0x200;
    public static final int PS      = 0x4000;
    public static final int DataLib = 0x80;
    public static final int PgmLib  = 0x40;
    public static final int XFSDS   = 0x04;
    public static final int LFSDS   = 0x01;

 /*******************************************************************************
  *             S t a t i c   D a t a   E l e m e n t s                           *
  ******************************************************************************/

    /* Ascii Buffers for Fixed Length Data Element */
    protected static ByteBuffer asciiINMTNODE  = ByteBuffer.allocate(8);
    /**
     * All state in this class is static and shared by every caller. The setters replace these
     * references with the buffer they receive, so these allocations are only empty defaults until
     * start() or clear() runs.
     */
    protected static ByteBuffer asciiINMFNODE  = ByteBuffer.allocate(8);
    protected static ByteBuffer asciiINMFUID   = ByteBuffer.allocate(8);
    protected static ByteBuffer asciiINMTUID   = ByteBuffer.allocate(8);
    /**
     * The 14-byte time buffers match the 14-character yyyyMMddHHmmss pattern that StartTable
     * parses.
     */
    protected static ByteBuffer asciiINMFTIME  = ByteBuffer.allocate(14);
    protected static ByteBuffer asciiINMTTIME  = ByteBuffer.allocate(14);
    protected static ByteBuffer asciiINMFACK   = ByteBuffer.allocate(64);
    protected static ByteBuffer asciiINMERRCD  = ByteBuffer.allocate(20);
    protected static ByteBuffer asciiINMUTILN  = ByteBuffer.allocate(8);
    protected static ByteBuffer asciiINMUSERP  = ByteBuffer.allocate(251);
    protected static ByteBuffer asciiINMDDNAM  = ByteBuffer.allocate(8);
    protected static ByteBuffer asciiINMDSNAM  = ByteBuffer.allocate(44);
    protected static ByteBuffer asciiINMMEMBR  = ByteBuffer.allocate(8);
    protected static ByteBuffer asciiINMEXPDT  = ByteBuffer.allocate(14);
    protected static ByteBuffer asciiINMLREF   = ByteBuffer.allocate(14);
    protected static ByteBuffer asciiINMLCHG   = ByteBuffer.allocate(14);
    protected static ByteBuffer asciiINMCREAT  = ByteBuffer.allocate(14);
    /* EBCDIC Buffers for Fixed Length Data Element */
    protected static ByteBuffer ebcdicINMTNODE  = ByteBuffer.allocate(8);
    protected static ByteBuffer ebcdicINMFNODE  = ByteBuffer.allocate(8);
    protected static ByteBuffer ebcdicINMFUID   = ByteBuffer.allocate(8);
    protected static ByteBuffer ebcdicINMTUID   = ByteBuffer.allocate(8);
    protected static ByteBuffer ebcdicINMFTIME  = ByteBuffer.allocate(14);
    protected static ByteBuffer ebcdicINMTTIME  = ByteBuffer.allocate(14);
    protected static ByteBuffer ebcdicINMFACK   = ByteBuffer.allocate(64);
    protected static ByteBuffer ebcdicINMERRCD  = ByteBuffer.allocate(20);
    protected static ByteBuffer ebcdicINMUTILN  = ByteBuffer.allocate(8);
    protected static ByteBuffer ebcdicINMUSERP  = ByteBuffer.allocate(251);
    protected static ByteBuffer ebcdicINMDDNAM  = ByteBuffer.allocate(8);
    protected static ByteBuffer ebcdicINMDSNAM  = ByteBuffer.allocate(44);
    protected static ByteBuffer ebcdicINMMEMBR  = ByteBuffer.allocate(8);
    protected static ByteBuffer ebcdicINMEXPDT  = ByteBuffer.allocate(14);
    protected static ByteBuffer ebcdicINMLREF   = ByteBuffer.allocate(14);
    protected static ByteBuffer ebcdicINMLCHG   = ByteBuffer.allocate(14);
    protected static ByteBuffer ebcdicINMCREAT  = ByteBuffer.allocate(14);
    /* Integer holders for binary Data Elements */
    protected static int intINMVERS   = 0x00;
    protected static int intINMNUMF   = 0x00;
    protected static int intINMRECCT  = 0x00;
    protected static int intINMSECND  = 0x00;
    protected static int intINMDIR    = 0x00;
    protected static int intINMBLKSZ  = 0x00;
    protected static int intINMLRECL  = 0x00;
    protected static int intINMRECFM  = 0x00;
    protected static int intINMSIZE   = 0x00;
    protected static int intINMDSORG  = 0x00;


    protected static int intINMTYPE  = 0x00;
   
    /**************************************************************************
     *    /* Method Name : DisplayXMITFILEAttribute                            *
     **************************************************************************/
    /* Display XMIT information if requested. Field Type is known and byte     *
     * type data.
     * Arguments.
     * caption this is the string to go in front of the data
     * attribute this is a buffer that needs ASCII translation
     **************************************************************************/
    public static void DisplayXMITFILEAttribute(String caption, ByteBuffer attribute) {
        // Output appears only when tracking is on and the byte read at the current position is
        // positive. Java bytes are signed, so a first byte of zero or of 0x80 and above prints
        // nothing. rewind then lets later readers start at the beginning.
        if ((profile.TrackXMITInfo()) && (attribute.get() > 0)) {            
            attribute.rewind();
            // The string covers the whole backing array, not just up to the limit, and is decoded
            // with the platform default charset. Unused trailing bytes are printed as well.
            String sAttr = new String(attribute.array());
            String s = String.format("%-30s %s", caption,sAttr);
            obvaRiaConsole.println(s);
        }
    }
    /**************************************************************************
     *    /* Method Name : DisplayXMITFILEAttribute                            *                                                             
     **************************************************************************/
    /* Display XMIT information if requested. field is in an integer holder.
     * 
     * Arguments.
     * caption this is the string to go in front of the data
     * attribute this is an integer 
     **************************************************************************/
    public static void DisplayXMITFILEAttribute(String caption, int attribute) {
        if (profile.TrackXMITInfo()) {
            String s = String.format("%-30s %-5d", caption, attribute);
            obvaRiaConsole.println(s);
        }
    }
    
    /**
     * Method Name : DisplayXMITFILEHexAttribute                             *
     * Display XMIT information if requested. field is in an integer holder.
     * Arguments.
     * caption this is the string to go in front of the data
     * attribute this is an integer attribute is formated as HEX data
     */
    public static void DisplayXMITFILEHexAttribute(String caption, int attribute) {
        if (profile.TrackXMITInfo()) {
            // Only the low halfword survives the mask, padded to 8 digits. For example, -1 prints
            // 0000FFFF and 0x12345 prints 00002345.
            long t = attribute;
            /* attribute is a signed integer; only the low halfword is printed as hex */
            t = (attribute & 0xffff);
            String s = String.format("%-30s %08X ", caption,t);
            obvaRiaConsole.println(s);
        }
    }

    /**************************************************************************
     *    Method Name : SetINMTNODE                               
     **************************************************************************/
    /* 
     * Set Target Data the buffer references is in EBCDIC  for fixed data elements.
     * 
     * Arguments.
     * buf this is a buffer that needs ASCII translation
     *  
     **************************************************************************/
    public static void SetINMTNODE(ByteBuffer buf) {
         // The caller's buffer is kept by reference, not copied, so a later change to buf is seen
         // here. The ASCII form is derived from it once, at this point.
         ebcdicINMTNODE  = buf;
         asciiINMTNODE = ConvertData.toASCII(buf);     

    }

    /**************************************************************************
     *    Method Name : SetINMTUID                             
    **************************************************************************/
    /* 
     * Set Target User the buffer references is in EBCDIC  for fixed data elements.
     * 
     * Arguments.
     * buf this is a buffer that needs ASCII translation
     *  
     **************************************************************************/
    public static void SetINMTUID(ByteBuffer buf) {
        ebcdicINMTUID  = buf;
        asciiINMTUID   = ConvertData.toASCII(buf);
    
    }
    /**************************************************************************
     *    Method Name : SetINMFNODE                             
     **************************************************************************/
    /* 
     * Set Orginating Node the buffer references is in EBCDIC  for fixed data elements.
     * 
     * Arguments.
     * buf this is a buffer that needs ASCII translation
     *  
     **************************************************************************/
    public static void SetINMFNODE(ByteBuffer buf) {
         ebcdicINMFNODE  = buf;
         asciiINMFNODE   = ConvertData.toASCII(buf);
    }
    /**************************************************************************
     *    Method Name : SetINMFUID                             
     **************************************************************************/
    /* 
     * Set Originating user the buffer references is in EBCDIC  for fixed data elements.
     * 
     * Arguments.
     * buf this is a buffer that needs ASCII translation
     *  
     **************************************************************************/
    public static void SetINMFUID(ByteBuffer buf) {
         ebcdicINMFUID  = buf;
         asciiINMFUID   = ConvertData.toASCII(buf);
    }
    /**************************************************************************
     *    Method Name : SetINMFTIME                             
     **************************************************************************/
    /* 
     * Set Originating Time Stamp the buffer references is in EBCDIC  for fixed data elements.
     * 
     * Arguments.
     * buf this is a buffer that needs ASCII translation
     *  
     **************************************************************************/
    public static void SetINMFTIME(ByteBuffer buf) {
         ebcdicINMFTIME  = buf;
         // StartTable parses the ASCII form with the yyyyMMddHHmmss pattern. The EBCDIC form is
         // kept as received.
         asciiINMFTIME   = ConvertData.toASCII(buf);
     }
    /**************************************************************************
     *    Method Name : SetINMTTIME                               
     **************************************************************************/
    /* 
     * Set the Destination Time Stamp the buffer references is in EBCDIC  for fixed data elements.
     * 
     * Arguments.
     * buf this is a buffer that needs ASCII translation
     *  
     **************************************************************************/
    public static void SetINMTTIME(ByteBuffer buf) {
         ebcdicINMTTIME  = buf;
         // The destination time follows the same rule as the origin time, but StartTable reports
         // its parse errors only when ReportDateFormatErrors is set.
         asciiINMTTIME = ConvertData.toASCII(buf);
     }


    /**************************************************************************
     *    Method Name : SetINMFACK                               
     **************************************************************************/
    /* 
     * Set Acknowledgement Request opttion the buffer references is in EBCDIC  for fixed data elements.
     * 
     * Arguments.
     * buf this is a buffer that needs ASCII translation
     *  
     **************************************************************************/
    public static void SetINMFACK(ByteBuffer buf) {
         ebcdicINMFACK  = buf;
         asciiINMFACK = ConvertData.toASCII(buf);
    }
    /**************************************************************************
     *    Method Name : SetINMERRCD                             
     **************************************************************************/
    /* 
     * Set Receive Error Code the buffer references is in EBCDIC  for fixed data elements.
     * 
     * Arguments.
     * buf this is a buffer that needs ASCII translation
     *  
     **************************************************************************/
    public static void SetINMERRCD(ByteBuffer buf) {
         ebcdicINMERRCD  = buf;
         asciiINMERRCD = ConvertData.toASCII(buf);

    }
    /**************************************************************************
     *    Method Name : SetINMUTILN                               
     **************************************************************************/
    /* 
     * Set Utility program name the buffer references is in EBCDIC  for fixed data elements.
     * 
     * Arguments.
     * buf this is a buffer that needs ASCII translation
     *  
     **************************************************************************/
    public static void SetINMUTILN(ByteBuffer buf) {
         ebcdicINMUTILN  = buf;
         asciiINMUTILN = ConvertData.toASCII(buf);
    }
    /**************************************************************************
     *    Method Name : SetINMUSERP                               
     **************************************************************************/
    /* 
     * Set User parameter string the buffer references is in EBCDIC  for fixed data elements.
     * 
     * Arguments.
     * buf this is a buffer that needs ASCII translation
     *  
     **************************************************************************/
    public static void SetINMUSERP(ByteBuffer buf) {
         ebcdicINMUSERP  = buf;
         asciiINMUSERP = ConvertData.toASCII(buf);  
   }
    /**************************************************************************
     *    Method Name : SetINMDDNAM                               
     **************************************************************************/
    /* 
     * Set Target Disposition (SysOut Class) the buffer references is in EBCDIC  for fixed data elements.
     * 
     * Arguments.
     * buf this is a buffer that needs ASCII translation
     *  
     **************************************************************************/
    public static void SetINMDDNAM(ByteBuffer buf) {
         ebcdicINMDDNAM  = buf;
         asciiINMDDNAM = ConvertData.toASCII(buf);   
        
    }
    /**************************************************************************
     *    Method Name : SetINMDSNAM                               
     **************************************************************************/
    /* 
     * Set Data Set Name the buffer references is in EBCDIC  for fixed data elements.
     * Further qualifiers are appended after an EBCDIC period.
     * 
     * Arguments.
     * buf this is a buffer that needs ASCII translation
     *  
     **************************************************************************/
    public static void SetINMDSNAM(ByteBuffer buf) {

        // 0x4B is the separator placed between qualifiers in the joined EBCDIC name.
        final byte period = (byte)0x4B;  //0x4B in ebcdic is '.'
        int bytes = buf.limit();
        byte[] bb = asciiINMDSNAM.array();
        // A zero first byte in the ASCII buffer means no qualifier is stored yet, so the element
        // starts a new name. start() forces this by reallocating the buffer on the first entry of
        // each DSNAM group.
        if (bb[0] == 0) { //null string
            ebcdicINMDSNAM = Copy.EntireBuffer(buf, bytes);
            ebcdicINMDSNAM.mark();  //save off the entire string 
        } else {
            // Later qualifiers are joined with a period. For example, the elements "A" and then
            // "B" give "A.B".
            ebcdicINMDSNAM = Append.Buffer(ebcdicINMDSNAM, period);
            ebcdicINMDSNAM = Append.Buffer(ebcdicINMDSNAM, buf);
        }

        // The ASCII copy is rebuilt from the whole joined name each time rather than appended to,
        // so both forms always hold the same qualifiers.
        asciiINMDSNAM = ConvertData.toASCII(ebcdicINMDSNAM);     
   }

    /**************************************************************************
     *    Method Name : SetINMMEMBR                               
     **************************************************************************/
    /* 
     * Set Member name the buffer references is in EBCDIC  for fixed data elements.
     * 
     * Arguments.
     * buf this is a buffer that needs ASCII translation
     *  
     **************************************************************************/
    public static void SetINMMEMBR(ByteBuffer buf) {
      
        ebcdicINMMEMBR  = buf;
        asciiINMMEMBR   = ConvertData.toASCII(buf); 

    }
    /**************************************************************************
     *    Method Name : SetINMEXPDT                               
     **************************************************************************/
    /* 
     * Set Expiration date the buffer references is in EBCDIC  for fixed data elements.
     * 
     * Arguments.
     * buf this is a buffer that needs ASCII translation
     *  
     **************************************************************************/
    public static void SetINMEXPDT(ByteBuffer buf) {
           ebcdicINMEXPDT  = buf;
           asciiINMEXPDT = ConvertData.toASCII(buf); 
    }

    /**************************************************************************
     *    Method Name : SetINMDSORG                               
     **************************************************************************/
    /* 
     * Set  the Data set Organization the buffer references is in Hex  for an integer element.
     * 
     * Arguments.
     * buf this is a buffer that needs no ASCII translation
     *  
     **************************************************************************/
    public static void SetINMDSORG(ByteBuffer buf) {

        // rewind makes the value start at the first byte, whatever position the caller left.
        buf.rewind();
        int t = 0;
        long l = 0;
        for (int i = 0; i < buf.limit(); i++) {
            t = buf.get() & 0xFF;
             // Bytes are read big-endian and unsigned. For example, 1F A0 gives 31 * 256 + 160 =
             // 8096.
             l = l * 256 + t;  //  shift by *256 byte values at a time
         }
        // The cast keeps the low 32 bits. An element longer than 4 bytes loses its upper bytes,
        // and FF FF FF FF becomes -1.
        intINMDSORG = (int)l;

    }
    /**************************************************************************
     *    Method Name : SetINMLREF                               
     **************************************************************************/
    /* 
     * Set  the Last Reference Date the buffer references is in EBCDIC  for fixed data elements.
     * 
     * Arguments.
     * buf this is a buffer that needs ASCII translation
     *  
     **************************************************************************/
    public static void SetINMLREF(ByteBuffer buf) {
           ebcdicINMLREF  = buf;
           asciiINMLREF = ConvertData.toASCII(buf);  
    }
    /**************************************************************************
     *    Method Name : SetINMLCHG                               
     **************************************************************************/
    /* 
     * Set  the Last Change Date the buffer references is in EBCDIC  for fixed data elements.
     * 
     * Arguments.
     * buf this is a buffer that needs ASCII translation
     *  
     **************************************************************************/
    public static void SetINMLCHG(ByteBuffer buf) {
           ebcdicINMLCHG  = buf;
           asciiINMLCHG = ConvertData.toASCII(buf);
    }
    /**************************************************************************
     *    Method Name : SetINMCREAT                               
     **************************************************************************/
    /* 
     * Set  the Creation Date the buffer references is in EBCDIC  for fixed data elements.
     * 
     * Arguments.
     * buf this is a buffer that needs ASCII translation
     *  
     **************************************************************************/
    public static void SetINMCREAT(ByteBuffer buf) {
           ebcdicINMCREAT  = buf;
           asciiINMCREAT = ConvertData.toASCII(buf);
    }
    
    
    /**************************************************************************
     *    Method Name : SetINMFVERS                              
     **************************************************************************/
    /* 
     * Set  the File Version the buffer holds a binary integer.
     * 
     * Arguments.
     * buf this is a buffer that needs no ASCII translation
     *  
     **************************************************************************/
    public static void SetINMFVERS(ByteBuffer buf) {

        buf.rewind();
        int t = 0;
        long l = 0;
        for (int i = 0; i < buf.limit(); i++) {
            t = buf.get() & 0xFF;
            l = l * 256 + t;  //  shift by *256 byte values at a time
        }
        // The version is read like every binary element; for example, a one-byte element 03 gives
        // 3.
        intINMVERS = (int)l;
    }
    /**************************************************************************
     *    Method Name : SetINMNUMF   
     **************************************************************************/
    /* 
     * Set  the File counts the buffer holds a binary integer.
     * 
     * Arguments.
     * buf this is a buffer that needs no ASCII translation
     *  
     **************************************************************************/ 
    public static void SetINMNUMF(ByteBuffer buf) {

        buf.rewind();
        int t = 0;
        long l = 0;
        for (int i = 0; i < buf.limit(); i++) {
            t = buf.get() & 0xFF;
            l = l * 256 + t;  //  shift by *256 byte values at a time
        }
        // For example, the element 00 05 gives 5.
        intINMNUMF = (int)l;
    }
    /**************************************************************************
     *    Method Name : SetINMRECCT  
     **************************************************************************/
    /* 
     * Set  the Record Count the buffer holds a binary integer.
     * 
     * Arguments.
     * buf this is a buffer that needs no ASCII translation
     *  
     **************************************************************************/
     public static void SetINMRECCT(ByteBuffer buf) {

        buf.rewind();
        int t = 0;
        long l = 0;
        for (int i = 0; i < buf.limit(); i++) {
            t = buf.get() & 0xFF;
            l = l * 256 + t;  //  shift by *256 byte values at a time
        }
        // For example, the element 00 01 00 00 gives 65536.
        intINMRECCT = (int)l;

    }
     
    /**************************************************************************
     *    Method Name : SetINMSECND 
     **************************************************************************/
    /* 
     * Set  the Secondary extend the buffer holds a binary integer.
     * 
     * Arguments.
     * buf this is a buffer that needs no ASCII translation
     *  
     **************************************************************************/
    public static void SetINMSECND(ByteBuffer buf) {

        buf.rewind();
        int t = 0;
        long l = 0;
        for (int i = 0; i < buf.limit(); i++) {
            t = buf.get() & 0xFF;
            l = l * 256 + t;  //  shift by *256 byte values at a time
        }
        // An element of length 0 never enters the loop and gives 0.
        intINMSECND = (int)l;
    }
    /**************************************************************************
     *    Method Name : SetINMDIR  
     **************************************************************************/
    /* 
     * Set  the Directory extend the buffer holds a binary integer.
     * 
     * Arguments.
     * buf this is a buffer that needs no ASCII translation
     *  
     **************************************************************************/
    public static void SetINMDIR(ByteBuffer buf) {

        buf.rewind();
        int t = 0;
        long l = 0;
        for (int i = 0; i < buf.limit(); i++) {
            t = buf.get() & 0xFF;
            l = l * 256 + t;  //  shift by *256 byte values at a time
        }
        // Leading zero bytes do not change the value; 00 00 2C and 2C both give 44.
        intINMDIR = (int)l;
    }
    /**************************************************************************
     *    Method Name : SetINMBLKSZ  
     **************************************************************************/
    /* 
     * Set  the  block Size the buffer holds a binary integer.
     * 
     * Arguments.
     * buf this is a buffer that needs no ASCII translation
     *  
     **************************************************************************/
    public static void SetINMBLKSZ(ByteBuffer buf) {

        buf.rewind();
        int t = 0;
        long l = 0;
        for (int i = 0; i < buf.limit(); i++) {
            t = buf.get() & 0xFF;
            l = l * 256 + t;  //  shift by *256 byte values at a time
        }
        // For example, the three bytes 00 1F A0 give 8096.
        intINMBLKSZ = (int)l;

    }
    /**************************************************************************
     *    Method Name : SetINMLRECL  
     **************************************************************************/
    /* 
     * Set  the Logical record length the buffer holds a binary integer.
     * 
     * Arguments.
     * buf this is a buffer that needs no ASCII translation
     *  
     **************************************************************************/
    public static void SetINMLRECL(ByteBuffer buf) {

        buf.rewind();
        int t = 0;
        long l = 0;
        for (int i = 0; i < buf.limit(); i++) {
            t = buf.get() & 0xFF;
            l = l * 256 + t;  //  shift by *256 byte values at a time
        }
        // For example, the element 00 50 gives 80.
        intINMLRECL = (int)l;
    }
    /**************************************************************************
     *    Method Name : SetINMRECFM   
     **************************************************************************/
    /* 
     * Set  the Record Format  the buffer holds a binary integer.
     * 
     * Arguments.
     * buf this is a buffer that needs no ASCII translation
     *  
     **************************************************************************/
    public static void SetINMRECFM(ByteBuffer buf) {

        buf.rewind();
        int t = 0;
        long l = 0;
        for (int i = 0; i < buf.limit(); i++) {
            t = buf.get() & 0xFF;
             l = l * 256 + t;  //  shift by *256 byte values at a time
        }
        // The whole value is kept here. The console shows only its low halfword, while StartTable
        // shows all 32 bits.
        intINMRECFM = (int)l;


    }
    /**************************************************************************
     *    Method Name : SetINMSIZE    
     **************************************************************************/
    /* 
     * Set  the File size the buffer holds a binary integer.
     * 
     * Arguments.
     * buf this is a buffer that needs no ASCII translation
     *  
     **************************************************************************/
    public static void SetINMSIZE(ByteBuffer buf) {

        buf.rewind();
        int t = 0;
        long l = 0;
        for (int i = 0; i < buf.limit(); i++) {
            t = buf.get() & 0xFF;
             l = l * 256 + t;  //  shift by *256 byte values at a time
         }
        // A value above 2147483647 turns negative after the cast. For example, 80 00 00 00 gives
        // -2147483648, and StartTable then shows a negative size.
        intINMSIZE = (int)l;
    }
    
    

   /**************************************************************************
    *    Method Name : SetINMTYPE                                * 
    **************************************************************************/
    /* 
     * Set  the type the buffer holds a binary integer.
     * 
     * Arguments.
     * buf this is a buffer that needs no ASCII translation
     *  
     **************************************************************************/
    public static void SetINMTYPE(ByteBuffer buf) {

        buf.rewind();
        int t = 0;
        long l = 0;
        for (int i = 0; i < buf.limit(); i++) {
            t = buf.get() & 0xFF;
             l = l * 256 + t;  //  shift by *256 byte values at a time
         }
        // This is filled only through the check ahead of the switch in start().
        intINMTYPE = (int)l;
    }

    /**************************************************************************
     *    Method Name : start                                             *
     **************************************************************************/
    /* This method is called to decode information found in XMIT File        *
     * each identifier is get off of the data, and the length and data       *
     * deduced by the tu and length values.  argument data is the  buffer to *    
     * process                                                               *
     *                                                                       *
     **************************************************************************/
    public static void start(ByteBuffer data) {
        // The key, the count and the first length take 6 bytes. The loop runs only while more than
        // that remains, so a trailing group of 6 bytes or fewer is not decoded.
        while (data.remaining() > 6) {
            int tu = Copy.getHalfword(data); // get the  X'xxxx' identifier
            int count = Copy.getHalfword(data);  // get the number of entries in this table
            
           
            // A key of 0 reads only its key and count and skips the entry loop. The bytes that
            // follow are then read as the next key.
            if (tu != 0) {

                // All count entries share this key; for example, DSNAM with count 3 carries three
                // qualifiers. A count of 0 yields no entries.
                for (int i = 0; i < count; i++) {
                    int length = Copy.getHalfword(data);

                    // Each entry is a halfword length followed by that many bytes. The element is
                    // rewound so each setter reads from its start.
                    ByteBuffer xhElement = Copy.Buffer(data, length);
                    xhElement.rewind();
                    // INMTYPE is handled before the switch. Its element still reaches the switch
                    // afterwards, but matches none of the case keys there.
                    if(tu == INMTYPE ) SetINMTYPE(xhElement);
                    
                
                    // Keys not listed here match no case, and their element is dropped. A key seen
                    // again overwrites its earlier value, so the last occurrence wins, except for
                    // DSNAM, which appends.
                    switch (tu) {
                        case INMTNODE:
                            SetINMTNODE(xhElement);
                            break;
                        case INMTUID:
                            SetINMTUID(xhElement);
                            break;
                        case INMFNODE:
                            SetINMFNODE(xhElement);
                            break;
                        case INMFUID:
                            SetINMFUID(xhElement);
                            break;
                        case INMFVERS:
                             SetINMFVERS(xhElement);
                            break;
                        case INMFTIME:
                            SetINMFTIME(xhElement);
                            break;
                        case INMTTIME:
                            SetINMTTIME(xhElement);
                            break;
                        case INMFACK:
                            SetINMFACK(xhElement);
                            break;
                        case INMERRCD:
                            SetINMERRCD(xhElement);
                            break;
                        case INMUTILN:
                            SetINMUTILN(xhElement);
                            break;
                        case INMUSERP:
                             SetINMUSERP(xhElement);
                            break;
                        case INMDSNAM:
                            // The buffer is reset only on the first entry of the group, and
                            // ByteBuffer.allocate zero-fills it, so SetINMDSNAM starts a new name.
                            // The reset must come before the setter call.
                            if (i == 0) asciiINMDSNAM = ByteBuffer.allocate(44); // a new name: its first qualifier
                            SetINMDSNAM(xhElement);
                            // The name is shown after every qualifier, so with tracking on the
                            // console shows it growing, for example "A" and then "A.B".
                            DisplayXMITFILEAttribute("Data Set Name:", asciiINMDSNAM);
                            break;
                        case INMNUMF:
                                SetINMNUMF(xhElement);
                            break;
    
                        case INMRECCT:
                            SetINMRECCT(xhElement);
                            break;
                        case INMSIZE:
                            SetINMSIZE(xhElement);
                            break;
                        case INMSECND:
                            SetINMSECND(xhElement);
                            break;
    
                        case INMDDNAM:
                            SetINMDDNAM(xhElement);
                            break;
    
                        case INMMEMBR:
                            SetINMMEMBR(xhElement);
                            break;
                        case INMDIR:
                            SetINMDIR(xhElement);
                            break;
   
                        case INMBLKSZ:
                            SetINMBLKSZ(xhElement);
                            break;
   
                        case INMDSORG:
                            SetINMDSORG(xhElement);
                            break;

                        case INMLRECL:
                            SetINMLRECL(xhElement);
                            break;
                        case INMRECFM:
                            SetINMRECFM(xhElement);
                            break;
                        case INMEXPDT:
                            SetINMEXPDT(xhElement);
                            break;
                        case INMLREF:
                            SetINMLREF(xhElement);
                            break;
                         case INMLCHG:
                            SetINMLCHG(xhElement);
                            break;
                         case INMCREAT:
                             SetINMCREAT(xhElement);
                             break;
                    }
                }
            }
        }
    }


     /**************************************************************************
   *    Method Name : PrintData                              
     **************************************************************************/
   /* 
    * Dumps the XMIT data field (caption field value)
    * 
    * Arguments.
    *   
    **************************************************************************/
   public static void PrintData() {

       // Buffer fields print only when their first byte is positive, as DisplayXMITFILEAttribute
       // requires. Integer fields print whenever tracking is on, including zeros.
       DisplayXMITFILEAttribute("Target Node Name:", asciiINMTNODE);
       DisplayXMITFILEAttribute("Target Userid:", asciiINMTUID);
       DisplayXMITFILEAttribute("Origin Node Name:", asciiINMFNODE);
       DisplayXMITFILEAttribute("Origin User Id:", asciiINMFUID);
       DisplayXMITFILEAttribute("Origin Time Stamp:", asciiINMFTIME);
       DisplayXMITFILEAttribute("Destination Time Stamp:", asciiINMTTIME);
       DisplayXMITFILEAttribute("Acknowledgement Request:", asciiINMFACK);
       DisplayXMITFILEAttribute("Receive Error Code:", asciiINMERRCD);
       DisplayXMITFILEAttribute("Name Of Utility Program:", asciiINMUTILN);
       DisplayXMITFILEAttribute("User Parameter String:", asciiINMUSERP);
       DisplayXMITFILEAttribute("Ddname For File:", asciiINMDDNAM);
       DisplayXMITFILEAttribute("Dataset Name For File:", asciiINMDSNAM);
       DisplayXMITFILEAttribute("Transmitted Member List:", asciiINMMEMBR);
       DisplayXMITFILEAttribute("Expiration Date:", asciiINMEXPDT);
       DisplayXMITFILEAttribute("Last Reference Date:", asciiINMLREF);
       DisplayXMITFILEAttribute("Last Change Date:", asciiINMLCHG);
       DisplayXMITFILEAttribute("Creation Date:", asciiINMCREAT);
       DisplayXMITFILEAttribute("Files In Transmission:", intINMNUMF);
       DisplayXMITFILEAttribute("Transmitted Record Count:", intINMRECCT);
       DisplayXMITFILEAttribute("Secondary Space Quantity:", intINMSECND);
       DisplayXMITFILEAttribute("Directory Space Quantity:", intINMDIR);
       DisplayXMITFILEAttribute("Blocksize:", intINMBLKSZ);
       DisplayXMITFILEAttribute("Logical Record Length:", intINMLRECL);
       // Record format uses the hex overload, so only the low halfword appears here. For -1, the
       // console shows 0000FFFF while StartTable shows FFFFFFFF.
       DisplayXMITFILEHexAttribute("Record Format:", intINMRECFM);  
       DisplayXMITFILEAttribute("File Size in Bytes:", intINMSIZE);

   } 
   /**************************************************************************
    *    Method Name : PrintKey                               
    **************************************************************************/
    /* 
     * Dumps the 6 byte header key to the console for each tu attribute group
     * 
     * Arguments.
     * the buffer
     *  
     **************************************************************************/
    public static void PrintKey(ByteBuffer data) {

        // The key bytes are printed as raw characters, with no EBCDIC conversion.
        if (profile.TrackXMITInfo()) {
            ByteBuffer keydata = Copy.EntireBuffer(data, 6);
            String key = new String(keydata.array());
            obvaRiaConsole.println(key);
        }

    }

    /**************************************************************************
     *    Method Name : StartTable                               
     **************************************************************************/
    /* 
     * Produces table type 2 column list of Field Descriptions and Field Values
     * 
     * Arguments.
     * 
     * Composite -composite for the table
     * 
     * Return : Table
     * 
     **************************************************************************/

        public static Table StartTable(Composite composite) {

            // fields and values are parallel arrays: entry n of one labels entry n of the other,
            // as the Field Key lists. A new row needs a new entry at the same index in both arrays
            // and an index in order.
            String[] fields = {"Dataset Name For File:",
                               "Ddname For File:",
                               "Target Node Name:",
                               "Target Userid:",
                               "Origin Node Name:",
                               "Origin User Id:",
                               "Origin Time Stamp:",
                               "Name Of Utility Program:",
                               "Files In Transmission:",
                               "Transmitted Record Count:",
                               "File Size in Bytes:",
                               "Secondary Space Quantity:",
                               "Directory Space Quantity:",
                               "Blocksize:",
                               "Logical Record Length:",
                               "Record Format:",
                               "Destination Time Stamp:",
                               "Acknowledgement Request:",
                               "Receive Error Code:",
                               "User Parameter String:",
                               "Transmitted Member List:",
                               "Expiration Date:",
                               "Last Reference Date:",
                               "Last Change Date:",
                               "Creation Date:"
            };

        /*
         * Field Key is       
         * 00 - DSNAME
         * 01 - DDNAME
         * 02 - TARGET NODE 
         * 03 - TARGET USERID
         * 04 - ORIGIN NODE
         * 05 - ORIGIN USER ID
         * 06 - ORIGIN TIME STAMP
         * 07 - UTILITY NAME
         * 08 - NUMBER OF FILES
         * 09 - RECORD COUNT
         * 10 - SIZE
         * 11 - SECONDARY EXTENT
         * 12 - DIRECTORY SPACE
         * 13 - BLKSIZE
         * 14 - LRECL
         * 15 - RECFM
         * 16 - DESTINATION TIME
         * 17 - TRANSMISSION ACKNOWLEDGEMENT CODE
         * 18 - ERROR CODE
         * 19 - PARAMETER STRING
         * 20 - MEMBER LIST
         * 21 - EXPIRATION DATE
         * 22 - LAST REFERENCE DATE
         * 23 - LAST CHANGE DATE
         * 24 - CREATION DATE
         */
    
            String sINMFACK = new String(asciiINMFACK.array());
            // These strings cover the whole backing arrays and are not trimmed, so unused buffer
            // bytes stay part of each value.
            String sINMERRCD = new String(asciiINMERRCD.array());
            String sINMUTILN = new String(asciiINMUTILN.array());
            String sINMUSERP = new String(asciiINMUSERP.array());
            String sINMDDNAM = new String(asciiINMDDNAM.array());
            String sINMDSNAM = new String(asciiINMDSNAM.array());
            String sINMMEMBR = new String(asciiINMMEMBR.array());
            String sINMEXPDT = new String(asciiINMEXPDT.array());
            String sINMLREF = new String(asciiINMLREF.array());
            String sINMLCHG = new String(asciiINMLCHG.array());
            String sINMCREAT = new String(asciiINMCREAT.array());
            String sINMNUMF = Integer.toString(intINMNUMF);
            String sINMRECCT = Integer.toString(intINMRECCT);
            String sINMSECND = Integer.toString(intINMSECND);
            String sINMDIR = Integer.toString(intINMDIR);
            String sINMBLKSZ = Integer.toString(intINMBLKSZ);
            String sINMLRECL = Integer.toString(intINMLRECL);
            // record format is shown as a hex value
            String sINMRECFM = String.format("%08X", intINMRECFM);
            // formats file size with grouping separators
            NumberFormat formatter = new DecimalFormat("##,###,###,###");
            // Digits are grouped by three using the default locale's separator; for example,
            // 1234567 becomes "1,234,567".
            String sINMSIZE = formatter.format(intINMSIZE);

            String sINMTNODE = new String(asciiINMTNODE.array());
            String sINMTUID = new String(asciiINMTUID.array());
            String sINMFNODE = new String(asciiINMFNODE.array());
            String sINMFUID = new String(asciiINMFUID.array());
            // The input pattern is 14 characters, matching the time buffers. parse reads from the
            // start and ignores extra trailing characters. SimpleDateFormat is lenient by default,
            // so out-of-range fields roll over instead of failing.
            DateFormat fIN = new SimpleDateFormat("yyyyMMddHHmmss");
            DateFormat fOUT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = null;

            String sINMFTIME = new String(asciiINMFTIME.array());
            // If parsing fails, the raw text stays as the value. An origin time failure is always
            // written to the log but not shown to the user.
            try {
                date = fIN.parse(sINMFTIME);  // parse input
                sINMFTIME = fOUT.format(date);
            } catch (ParseException e) {
                String msgText = "sINMFTIME: " + sINMFTIME;
                msgText = String.format( msgText);
                msgText = msgText + profile.getStackMessages(e);    
                Status status = new Status(IStatus.ERROR,"obvaria.engine", msgText);
                StatusManager.getManager().handle(status, StatusManager.LOG);

            }

            String sINMTTIME = new String(asciiINMTTIME.array());
            try {
                date = fIN.parse(sINMTTIME);  // parse input
                sINMTTIME = fOUT.format(date);
            } catch (ParseException e) {    
                // Destination time failures are logged only when ReportDateFormatErrors is set. In
                // either case the raw text stays as the value.
                if (profile.ReportDateFormatErrors() ) {
                    String msgText = "sINMTTIME: " + sINMTTIME;
                    msgText = String.format( msgText);
                    msgText = msgText + profile.getStackMessages(e);    
                    Status status = new Status(IStatus.ERROR,"obvaria.engine", msgText);
                    StatusManager.getManager().handle(status, StatusManager.LOG);
                }   
            }

    
            // The order must match fields entry for entry, as the Field Key lists.
            String[] values = {
                               sINMDSNAM,
                               sINMDDNAM,
                               sINMTNODE,
                               sINMTUID,
                               sINMFNODE,
                               sINMFUID,
                               sINMFTIME,
                               sINMUTILN,
                               sINMNUMF, 
                               sINMRECCT,
                               sINMSIZE,
                               sINMSECND,
                               sINMDIR,
                               sINMBLKSZ,
                               sINMLRECL,
                               sINMRECFM,
                               sINMTTIME,
                               sINMFACK,
                               sINMERRCD, 
                               sINMUSERP,
                               sINMMEMBR,
                               sINMEXPDT,
                               sINMLREF,
                               sINMLCHG,  
                               sINMCREAT
                               
            };  
          
            // display order of the rows, as indexes into fields and values
            int[] order = {
                           0,  // dsname first
                           6,
                           14,
                           13,
                           15,
                           10,
                           11,
                           12,
                           1,
                           2,
                           3,
                           4,
                           5,
                           7,
                           8,
                           9,
                           16,
                           17, 
                           18,
                           19,
                           20,
                           21,
                           22, 
                           23,
                           24 
            };
            // MULTI allows several rows to be selected, and FULL_SELECTION highlights whole rows
            // rather than single cells.
            Table table = new Table(composite, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);    
            table.setLinesVisible(true);   //add line between columns
            table.setHeaderVisible(true);  
           
            GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);

            data.heightHint = 200;
            table.setLayoutData(data);
            String[] titles = {"Fields",
                               "Values",
            };

            TableColumn column = null;
            // Each pass creates two columns and advances i twice, so titles holds label and value
            // pairs and must have an even length. With the two titles shown, the loop makes one
            // pass, and the second column is right-aligned.
            for (int i = 0; i < titles.length; i++) {
                column = new TableColumn(table, SWT.NONE);
                column.setText(titles[i]);
                column = new TableColumn(table, SWT.RIGHT);
                column.setText(titles[i + 1]);

                i++; //break for loop after 2 it  
            }

            int j;
            // Each call creates its own font, and the dispose listener releases it together with
            // the table. Without the listener, every table built would leave a font handle behind.
            Font font = new Font(null,"Courier New", 10 , SWT.NORMAL); 
            table.addDisposeListener(e -> font.dispose());
            // Rows appear in the order given by order, not by index. Row 2 is index 6, the origin
            // time stamp, and row 3 is index 14, the logical record length. order lists each of 0
            // to 24 once, so all 25 fields appear.
            for (int i = 0; i < order.length; i++) {
                TableItem item = new TableItem(table, SWT.NONE);
                item.setFont(font); //forces monospace font
                j = order[i];
                item.setText(0, fields[j]);
                item.setText(1, values[j]);

            }

            for (int i = 0; i < titles.length; i++) {
                // Packing runs after the rows are added, so each column fits its longest text.
                table.getColumn(i).pack(); //fill the column 1st time

            }
            return table;

        }

        /**
         * Although this is an instance method, it resets static state shared by every caller.
         * Unless it runs before a new file is decoded, fields that the new file does not carry
         * keep the previous file's values.
         */
        public void clear() {
            asciiINMTNODE = ByteBuffer.allocate(8);
            asciiINMFNODE = ByteBuffer.allocate(8);
            asciiINMFUID = ByteBuffer.allocate(8);
            asciiINMTUID = ByteBuffer.allocate(8);
            asciiINMFTIME = ByteBuffer.allocate(14);
            asciiINMTTIME = ByteBuffer.allocate(14);
            asciiINMFACK = ByteBuffer.allocate(64);
            asciiINMERRCD = ByteBuffer.allocate(20);
            asciiINMUTILN = ByteBuffer.allocate(8);
            asciiINMUSERP = ByteBuffer.allocate(251);
            asciiINMDDNAM = ByteBuffer.allocate(8);
            asciiINMDSNAM = ByteBuffer.allocate(44);
            asciiINMMEMBR = ByteBuffer.allocate(8);
            asciiINMEXPDT = ByteBuffer.allocate(14);
            asciiINMLREF = ByteBuffer.allocate(14);
            asciiINMLCHG = ByteBuffer.allocate(14);
            asciiINMCREAT = ByteBuffer.allocate(14);


            ebcdicINMTNODE = ByteBuffer.allocate(8);
            ebcdicINMFNODE = ByteBuffer.allocate(8);
            ebcdicINMFUID = ByteBuffer.allocate(8);
            ebcdicINMTUID = ByteBuffer.allocate(8);
            ebcdicINMFTIME = ByteBuffer.allocate(14);
            ebcdicINMTTIME = ByteBuffer.allocate(14);
            ebcdicINMFACK = ByteBuffer.allocate(64);
            ebcdicINMERRCD = ByteBuffer.allocate(20);
            ebcdicINMUTILN = ByteBuffer.allocate(8);
            ebcdicINMUSERP = ByteBuffer.allocate(251);
            ebcdicINMDDNAM = ByteBuffer.allocate(8);
            // Resetting the EBCDIC name here together with the ASCII one keeps the next DSNAM
            // element from being appended to an earlier name.
            ebcdicINMDSNAM = ByteBuffer.allocate(44);
            ebcdicINMMEMBR = ByteBuffer.allocate(8);
            ebcdicINMEXPDT = ByteBuffer.allocate(14);
            ebcdicINMLREF = ByteBuffer.allocate(14);
            ebcdicINMLCHG = ByteBuffer.allocate(14);
            ebcdicINMCREAT = ByteBuffer.allocate(14);
            
            intINMVERS = 0x00;
            intINMNUMF = 0x00;
            intINMRECCT = 0x00;
            intINMSECND = 0x00;
            intINMDIR = 0x00;
            intINMBLKSZ = 0x00;
            intINMLRECL = 0x00;
            intINMRECFM = 0X00;
            intINMSIZE = 0x00;
            intINMDSORG = 0x00;
            
            intINMTYPE = 0x00;
        }
}
