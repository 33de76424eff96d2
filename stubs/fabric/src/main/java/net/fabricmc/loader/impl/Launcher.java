// Stand-in for Fabric Loader's own part, run as a Java agent: finds every fabric.mod.json on the
// class path, applies the mixin configs it names with the real Mixin library, and runs the main
// entrypoints when the host asks.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launcher implements ClassFileTransformer {
	static final Set<String> LOADED = ConcurrentHashMap.newKeySet();
	private static final List<JsonObject> MODS = new ArrayList<>();
	private static final String[] SKIPPED = {"java/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/",
			"com/google/", "net/fabricmc/loader/impl/"};
	private static IMixinTransformer transformer;

	public static void premain(String arguments, Instrumentation instrumentation) throws Exception {
		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
		for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
			try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
				MODS.add(mod);
				if (mod.has("mixins")) {
					for (JsonElement config : mod.getAsJsonArray("mixins")) {
						// Object entries, which Fabric Loader accepts, throw here.
						Mixins.addConfiguration(config.getAsString());
					}
				}
			}
		}
		transformer = MixinService.startDefaultPhase();
		instrumentation.addTransformer(new Launcher());
	}

	/** Creates and runs each mod's main entrypoints, in class path order. */
	public static void runEntrypoints() throws ReflectiveOperationException {
		for (JsonObject mod : MODS) {
			if (mod.has("entrypoints") && mod.getAsJsonObject("entrypoints").has("main")) {
				// Only class names with a no-argument constructor work here, unlike Fabric Loader,
				// which also accepts Class::member references.
				for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
					((ModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
				}
			}
		}
	}

	@Override
	public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
		if (name == null || loader != ClassLoader.getSystemClassLoader()) {
			return null;
		}
		for (String prefix : SKIPPED) {
			if (name.startsWith(prefix)) {
				return null;
			}
		}
		try {
			String dotted = name.replace('/', '.');
			LOADED.add(dotted);
			return transformer.transformClassBytes(dotted, dotted, bytes);
		} catch (Throwable failure) {
			// The JVM would swallow this and load the class unchanged, so a mixin that fails stops the run.
			failure.printStackTrace();
			Runtime.getRuntime().halt(1);
			return null;
		}
	}
}
