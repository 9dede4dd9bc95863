/*
 * Declares the native game entry points implemented in the gambit_game library, covering
 * lifecycle, input, dialog results, texture reload and ad results.
 */
package gambit;

public class GambitJNI
{
    public static native void init(int width, int height);
    public static native void step();
    public static native void destroy();
    public static native void pause();
    public static native void resume();
    public static native void back();
    public static native boolean isdev();
    public static native void touch(int type, float x, float y, int pointer, long time);
    public static native void accel(float x, float y, float z);
    public static native void alertDialogResponse();
    public static native void alertDialogQuestionResponse(int id);
    public static native void reloadtextures();
    public static native void setAPKPath(String path);
    public static native boolean adShown(int code);

    static
    {
        // Runs when the class is first used, before any native call; openal is loaded first so
        // that it is present when gambit_game loads.
        System.loadLibrary("openal");
        System.loadLibrary("gambit_game");
    }
}
