package obvaria;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.rules.ExternalResource;

/**
 * The product folder P that the build made, started the way its users start it: each program
 * under the X display of the tests (xvfb-run), with a window manager to close its windows, and a
 * home of its own for the profile ~/obvaria/obvaria.xml.
 */
public class Product extends ExternalResource {

	public static final File P = new File("../target/obvaria").toPath().toAbsolutePath().normalize().toFile();
	public static final File SAMPLES = new File("../../shared/xmit").toPath().toAbsolutePath().normalize().toFile();

	public File home;
	private final List<Process> started = new ArrayList<>();
	private static Process windowManager;

	@Override
	protected void before() throws Exception {
		home = Files.createTempDirectory(new File("target").toPath(), "home").toFile().getAbsoluteFile();
		new File(home, "obvaria").mkdirs();
		// one window manager for all the tests: it closes the windows as their close button does
		for (int attempt = 0; attempt < 3 && run("wmctrl", "-m").isEmpty(); attempt++) {
			if (windowManager == null || !windowManager.isAlive()) {
				windowManager = new ProcessBuilder("openbox").redirectErrorStream(true).redirectOutput(new File(home, "openbox.log")).start();
				Runtime.getRuntime().addShutdownHook(new Thread(windowManager::destroy));
			}
			for (int i = 0; i < 100 && run("wmctrl", "-m").isEmpty(); i++)
				Thread.sleep(100);
		}
	}

	@Override
	protected void after() {
		// the JVMs of the programs started here, and of those they started (VMARGS is handed on);
		// their scripts then end as they do when a program ends
		List<ProcessHandle> programs = new ArrayList<>();
		ProcessHandle.allProcesses().filter(p -> p.info().commandLine().orElse("").contains("-Duser.home=" + home))
				.forEach(programs::add);
		programs.forEach(ProcessHandle::destroyForcibly);
		started.forEach(p -> programs.add(p.toHandle()));
		// gone, windows and all, before the next test looks for its own
		for (ProcessHandle p : programs)
			p.onExit().completeOnTimeout(p, 20, java.util.concurrent.TimeUnit.SECONDS).join();
	}

	/** writes the profile the programs read: key, value, key, value, ... */
	public void profile(String... entries) throws IOException {
		Properties prop = saved();
		for (int i = 0; i < entries.length; i += 2)
			prop.setProperty(entries[i], entries[i + 1]);
		try (FileOutputStream out = new FileOutputStream(new File(home, "obvaria/obvaria.xml"))) {
			prop.storeToXML(out, "test");
		}
	}

	public Properties saved() throws IOException {
		Properties prop = new Properties();
		File file = new File(home, "obvaria/obvaria.xml");
		if (file.isFile())
			try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
				prop.loadFromXML(in);
			}
		return prop;
	}

	/** starts P/program with the arguments; what it prints goes to home/program.log */
	public Process start(String program, String... args) throws IOException {
		List<String> command = new ArrayList<>();
		command.add(new File(P, program).getPath());
		command.addAll(List.of(args));
		ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(new File(home, new File(program).getName() + ".log"));
		pb.environment().put("VMARGS", "-Duser.home=" + home);
		Process p = pb.start();
		started.add(p);
		return p;
	}

	public String log(String program) throws IOException {
		return new String(Files.readAllBytes(new File(home, program + ".log").toPath()), StandardCharsets.UTF_8);
	}

	/** a program the profile can name as a viewer: it writes its arguments into home/recorded */
	public String recorder() throws IOException {
		File script = new File(home, "recorder");
		Files.writeString(script.toPath(), "#!/bin/sh\necho \"$@\" >> " + new File(home, "recorded") + "\n");
		script.setExecutable(true);
		return script.getPath();
	}

	public String recorded(long seconds) throws Exception {
		File file = new File(home, "recorded");
		for (long end = System.currentTimeMillis() + seconds * 1000; !file.isFile() && System.currentTimeMillis() < end;)
			Thread.sleep(200);
		return file.isFile() ? Files.readString(file.toPath()).trim() : null;
	}

	/** waits for a window whose title contains the text; returns its X window id */
	public String window(String title, long seconds) throws Exception {
		for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; Thread.sleep(300)) {
			for (String line : run("wmctrl", "-l").split("\n")) {
				if (line.contains(title)) {
					Thread.sleep(2000); // until the window has drawn its contents
					return line.split("\\s+")[0];
				}
			}
		}
		fail("no window " + title + ": " + run("wmctrl", "-l"));
		return null;
	}

	/** closes the window as its close button does, and waits for the program to end */
	public void close(String window, Process program) throws Exception {
		run("wmctrl", "-i", "-c", window);
		program.waitFor(30, java.util.concurrent.TimeUnit.SECONDS);
	}

	/** activates the window and types the keys one by one, as a user does */
	public void keys(String window, String... keys) throws Exception {
		run("wmctrl", "-i", "-a", window);
		for (String key : keys)
			xdotool("key", key);
	}

	/** runs xdotool with the arguments, e.g. a click at a place of a window */
	public void xdotool(String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of("xdotool"));
		command.addAll(List.of(args));
		run(command.toArray(new String[0]));
		Thread.sleep(500);
	}

	public static String run(String... command) {
		try {
			Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			return p.waitFor() == 0 ? out : "";
		} catch (Exception e) {
			return "";
		}
	}
}
