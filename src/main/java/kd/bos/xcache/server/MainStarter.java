/*
 * Command-line entry point: it optionally loads a properties file and then runs the server in
 * blocking mode.
 */
package kd.bos.xcache.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import kd.bos.xcache.server.config.ServerPlatform;

public class MainStarter {

	private MainStarter() {}

	public static void main(String[] args) throws IOException {
		// The first argument, if present and non-empty, is a config file path. Loading happens
		// before new Bootstrap() because its constructor calls ServerPlatform.init.
		if (args.length > 0 && !args[0].isEmpty()) {
			loadConfigurations(args[0]);
		}
		
		new Bootstrap().startAndSync();
	}
	
	private static void loadConfigurations(String arg) throws IOException {
		// The whole file is read as UTF-8 text and passed to ServerPlatform as-is. A read failure
		// propagates as IOException, and the server does not start.
		String config = new String(Files.readAllBytes(Paths.get(arg)), StandardCharsets.UTF_8);
		ServerPlatform.setPropertiesFileContent(config);
	}
}
