/*
 * Runs the game's native engine in a GL surface that is its own renderer, and feeds it the
 * device's input and lifecycle. The GL thread calls the renderer methods: a first surface only
 * sets a flag, each size change re-initialises the engine, and each frame passes the latest
 * accelerometer values and then steps the engine. Touches, pause, resume, back and exit are
 * wrapped with queueEvent, so every GambitJNI call in this class runs on the GL thread.
 */
package gambit;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.torletor.integrations.BaseIntegration;

/**
 * The game's GL surface and its own renderer: each frame steps the native engine; input and
 * lifecycle reach the engine on the GL thread.
 */
public class GambitView extends GLSurfaceView implements GLSurfaceView.Renderer
{
    /**
     * False until the first onSurfaceCreated; any later call to it means the GL context was
     * rebuilt.
     */
    private boolean surfaceCreated = false;

    public GambitView(Context context, boolean translucent, int depth, int stencil)
    {
        super(context);
        // Translucent surfaces need an alpha channel, so they ask for RGBA 8888; otherwise a 565
        // config with no alpha is chosen.
        if (translucent)
        {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
            setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
        }
        else
        {
            setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
        }
        // GLSurfaceView throws if the config chooser is set after setRenderer, so this call stays
        // last.
        setRenderer(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // A surface created again comes with a new GL context, so the engine's textures are gone.
        if (surfaceCreated)
        {
            GambitJNI.reloadtextures();
        }
        surfaceCreated = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // Called for the first surface and again on every size change, so the engine is
        // re-initialised with each new width and height.
        GambitJNI.init(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        // The cast requires the current activity to be a GambitActivity; the sensor values are
        // read fresh every frame rather than pushed by the sensor.
        GambitActivity.SensorListener sensor = ((GambitActivity) BaseIntegration.getActivity()).mSensorListener;
        GambitJNI.accel(sensor.x, sensor.y, sensor.z);
        GambitJNI.step();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Action, time and each pointer's coordinates are copied into finals because the runnables
        // run later on the GL thread, after the MotionEvent may be recycled.
        final int action = event.getActionMasked();
        final long time = event.getEventTime();
        // A move reports every pointer; any other action only the pointer that it is about.
        int first = action == MotionEvent.ACTION_MOVE ? 0 : event.getActionIndex();
        // Example: a second finger going down gives ACTION_POINTER_DOWN with action index 1, so
        // first = last = 1 and one touch call is queued; a move with three pointers queues three,
        // for indexes 0 to 2.
        int last = action == MotionEvent.ACTION_MOVE ? event.getPointerCount() - 1 : first;
        for (int i = first; i <= last; i++)
        {
            final float x = event.getX(i);
            final float y = event.getY(i);
            final int pointer = event.getPointerId(i);
            queueEvent(new Runnable()
            {
                public void run()
                {
                    GambitJNI.touch(action, x, y, pointer, time);
                }
            });
        }
        // Every touch is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onPause()
    {
        // The engine's pause is queued before super.onPause is asked to pause the GL thread.
        queueEvent(new Runnable()
        {
            public void run()
            {
                GambitJNI.pause();
            }
        });
        super.onPause();
    }

    @Override
    public void onResume()
    {
        // The GL thread is resumed first, so the queued resume reaches the engine on a running
        // thread.
        super.onResume();
        queueEvent(new Runnable()
        {
            public void run()
            {
                GambitJNI.resume();
            }
        });
    }

    public void onBack()
    {
        queueEvent(new Runnable()
        {
            public void run()
            {
                GambitJNI.back();
            }
        });
    }

    /**
     * Queues the engine's destroy on the GL thread, then finishes the activity without waiting for
     * that call to run.
     */
    public void Exit()
    {
        queueEvent(new Runnable()
        {
            public void run()
            {
                GambitJNI.destroy();
            }
        });
        BaseIntegration.getActivity().finish();
    }
}
