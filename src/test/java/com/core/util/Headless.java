/*
 * Sets up libGDX for tests without a display. The headless application is made once per JVM and
 * kept. Each start replaces Gdx.gl with a Mockito mock that reports successful shader compiling
 * and program linking, and replaces Gdx.files so internal paths resolve under assets/ and local
 * paths under a new temporary folder. It then calls Game.setup with the desktop platform.
 * videoWatched swaps only the ads, and stop clears GL and deletes the folder.
 */
package com.core.util;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.DesktopPlatform;
import com.Game;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.stub.LocalAds;
import com.stub.LocalConfig;
import com.stub.LogAnalytics;

import java.io.File;
import java.nio.IntBuffer;

/**
 * A headless game for the tests: GL is a mock that compiles shaders, internal files come from
 * assets/, local files go to a fresh temporary folder, and Game has the desktop platform.
 */
public class Headless {
    /**
     * Static and never disposed, so later starts reuse the one application.
     */
    static HeadlessApplication app;
    public static File localDir;

    public static void start() throws Exception {
        localDir = java.nio.file.Files.createTempDirectory("game").toFile();
        // The application's constructor assigns libGDX globals, so the GL and file replacements
        // below must come after it.
        if (app == null) app = new HeadlessApplication(new ApplicationAdapter() {});
        GL20 gl = mock(GL20.class);
        // Non-zero handles make shader and program creation look successful.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // Argument 2 is the result buffer. Writing 1 there, which is GL_TRUE, reports success for
        // every shader query and for the link status.
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        Gdx.gl = Gdx.gl20 = gl;
        HeadlessFiles files = new HeadlessFiles();
        Gdx.files = new Files() {
            public FileHandle getFileHandle(String path, FileType type) {
                if (type == FileType.Internal) return internal(path);
                return type == FileType.Local ? local(path) : files.getFileHandle(path, type);
            }
            public FileHandle classpath(String path) { return files.classpath(path); }
            // Resolved relative to the working directory, so tests must run from the folder that
            // holds assets/.
            public FileHandle internal(String path) { return new HeadlessFileHandle(new File("assets", path), FileType.Internal); }
            public FileHandle external(String path) { return files.external(path); }
            public FileHandle absolute(String path) { return files.absolute(path); }
            // Local files are absolute handles under localDir, so each start's fresh folder is
            // used as it is.
            public FileHandle local(String path) { return new HeadlessFileHandle(new File(localDir, path), FileType.Absolute); }
            public String getExternalStoragePath() { return files.getExternalStoragePath(); }
            public boolean isExternalStorageAvailable() { return true; }
            public String getLocalStoragePath() { return localDir.getPath(); }
            public boolean isLocalStorageAvailable() { return true; }
        };
        LocalAds ads = new LocalAds();
        // The same LocalAds serves both as the platform's ads and as Game's ads.
        Game.setup(new DesktopPlatform(ads), ads, new LocalConfig(), new LogAnalytics());
    }

    /** Gives Game ads whose rewarded video ends watched, or ends unwatched. */
    public static void videoWatched(boolean watched) {
        // Keeps the platform, config and analytics and swaps only the ads. The unwatched ads
        // answer every video with false.
        Game.setup(Game.platform(), watched ? new LocalAds() : new LocalAds() {
            @Override
            public void showVideo(Game.BooleanCallback callback) {
                callback.call(false);
            }
        }, Game.getConfig(), Game.getAnalytics());
    }

    public static void stop() {
        Gdx.gl = Gdx.gl20 = null;
        // Deletes the temporary folder with its contents, while the application stays for the next
        // start.
        new FileHandle(localDir).deleteDirectory();
    }
}
