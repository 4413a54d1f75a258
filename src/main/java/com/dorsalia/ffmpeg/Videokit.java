package com.dorsalia.ffmpeg;

/**
 * Lazy singleton without locking. The static block loads libvideokit before any native call can
 * run.
 */
public final class Videokit {

	private static Videokit instance = null;

	private Videokit() {

	}

	public static Videokit getInstance() {
		if (instance == null) {
			instance = new Videokit();
		}
		return instance;
	}

	private native boolean run(String[] args);

	// Prepends "ffmpeg" as the program name before handing the arguments to the native code
	public boolean execute(String[] args) {
		// Example: {"-i", "a.mp4"} becomes {"ffmpeg", "-i", "a.mp4"}.
		String[] new_args = new String[args.length + 1];
		new_args[0] = "ffmpeg";
		System.arraycopy(args, 0, new_args, 1, args.length);
		return run(new_args);
	}

	static {
		System.loadLibrary("videokit");
	}
}
