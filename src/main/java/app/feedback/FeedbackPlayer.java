/*
 * Gives scan feedback: playFeedback plays a short beep from a raw resource and vibrates for 200
 * ms, each only when its flag is set. The constructor calls initialize, which prepares the
 * MediaPlayer and looks up the system vibrator; both flags start false. A player error releases
 * the player and builds a fresh one, and close releases it. close, playFeedback, initialize and
 * onError are synchronized on the instance.
 */
package app.feedback;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import java.io.Closeable;

import app.log.LogUtils;
import app.scan.R;

public final class FeedbackPlayer implements MediaPlayer.OnErrorListener, Closeable {

    public boolean playBeep;
    public boolean vibrateEnabled;
    public final Context context;
    public Vibrator vibrator;
    public MediaPlayer mediaPlayer;

    public FeedbackPlayer(Context context) {
        this.context = context;
        mediaPlayer = null;
        initialize();
    }

    public final MediaPlayer createMediaPlayer(Context context) {
        MediaPlayer mediaPlayer =
                new MediaPlayer();
        // The resource descriptor is closed by try-with-resources once prepare has run or failed.
        // Any failure logs, releases the new player and returns null, and playFeedback then skips
        // the beep.
        try (AssetFileDescriptor file =
                     context.getResources().openRawResourceFd(R.raw.camera_scan_beep)) {
            mediaPlayer.setDataSource(
                    file.getFileDescriptor(),
                    file.getStartOffset(),
                    file.getLength());
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setLooping(false);
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (Exception e) {
            LogUtils.logException(e);
            mediaPlayer.release();
            return null;
        }
    }

    @Override
    public synchronized void close() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    public synchronized void playFeedback() {
        // mediaPlayer is null after a failed creation or after close.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrateEnabled && vibrator.hasVibrator()) {
            // API 26 and later take a VibrationEffect; older releases use the duration-only
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(200);
            }
        }
    }

    public final synchronized void initialize() {
        // Fills only missing fields, so calling it after close rebuilds the player and keeps the
        // existing vibrator.
        if (mediaPlayer == null) {
            mediaPlayer = createMediaPlayer(context);
        }
        if (vibrator == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                vibrator = ((VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE))
                        .getDefaultVibrator();
            } else {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
        }
    }

    @Override
    public synchronized boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        close();
        initialize();
        // Returning true marks the error as handled, so MediaPlayer does not go on to report
        // completion.
        return true;
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }
}
