/*
 * Splits a file path into directory, drive, file name, base name and extension, and adds helpers
 * for the separator, the work directory and making directories. Every parsed part is a static
 * field, so each new FileData overwrites the last parse. The getters return the parts of the most
 * recently built path: construct first, then read.
 */
package obvaria.engine;

import java.io.File;
import java.io.IOException;

public class FileData {

	private static 	String directory;
	private static  String drive;
	private static  String filename;
	private static  String fullname;
	private static  String name;
	private static  String ext;
	private static  String newDirectory;
	private static  String workDirectory;
	
	public FileData(String iName) throws IOException{
		fullname = iName;
		// A bare name with no separator is taken as relative to the working directory given by
		// user.dir.
		if(iName.lastIndexOf(fs()) < 0){
			filename = iName;
			directory = System.getProperty("user.dir");
			// The drive is everything before the first separator: C:\work gives C:, and /home/u
			// gives an empty string.
			drive = directory.substring(0,directory.indexOf(fs()));
			name = filename.lastIndexOf(".") < 0 ? filename : filename.substring(0,filename.lastIndexOf("."));
			// The extension is what follows the last dot, so a.b.c gives name a.b and ext c; a
			// name with no dot gets an empty extension.
			ext = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf(".")+1);
			newDirectory = directory+fs()+name;
		}else{
			// E.g. /tmp/ABC.PGM gives filename ABC.PGM, directory /tmp, name ABC, ext PGM and
			// newDirectory /tmp/ABC.
			filename = iName.substring(iName.lastIndexOf(fs())+1);
			directory = iName.substring(0,iName.lastIndexOf(fs()));
			drive = iName.substring(0,iName.indexOf(fs()));
			name = filename.lastIndexOf(".") < 0 ? filename : filename.substring(0,filename.lastIndexOf("."));
			ext = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf(".")+1);
			newDirectory = directory+fs()+name;
		}
		if(profile.TrackFileInfo()){
			String msg = String.format("+----------------------------------------------+");
			obvaRiaConsole.println(msg);
			msg = String.format("| FileData: TrackFileInfo                      |");
			obvaRiaConsole.println(msg);
			msg = String.format("+----------------------------------------------+");
			obvaRiaConsole.println(msg);
			obvaRiaConsole.println("directory:   "+directory);
			obvaRiaConsole.println("drive:       "+drive);
			obvaRiaConsole.println("filename:    "+filename);
			obvaRiaConsole.println("fullname:    "+fullname);
			obvaRiaConsole.println("name:        "+name);
			obvaRiaConsole.println("ext:         "+ext);
			obvaRiaConsole.println("Java:        "+System.getProperty("java.home"));

		}
	}

	public static void CreateDirectory(String newdirectory){
		File theDir = new File(newdirectory);

		if (!theDir.exists()) {
			if(profile.TrackFileInfo())obvaRiaConsole.println("Creating directory:   "+newdirectory);
			// mkdir makes only the last path element, so the parent must already exist.
			theDir.mkdir();
		}

	}

	public static String GetDirectory(){

		return directory;
	}

	public static String GetDrive(){

		return drive;
	}

	public static String GetNewDirectory(){

		return newDirectory;
	}

	public static String GetFullName(){

		return fullname;
	}

	public static String GetFileName(){

		return filename;
	}

	public static String GetName(){

		return name;
	}


	public static String GetFileSeparator(){

		return System.getProperty("file.separator");
	}


	public static String fs(){

		return System.getProperty("file.separator");
	}


	public static String GetWorkDirectory(){

		return profile.getTemporaryDirectory();
	}


	public static String GetWorkFile(){

		return GetWorkDirectory()+fs()+"obvaria"+".tmp";
	}


	public static String GetExtension(){

		return ext;
	}

	public static boolean ifExists(String newDir){
		File theDir = new File(newDir);
		return theDir.exists();
	}
}
