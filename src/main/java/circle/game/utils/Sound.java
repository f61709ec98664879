/*
 * Plays short sound effects from raw resources, each through a new MediaPlayer that releases
 * itself when playback completes. The static playSound needs only a Context. An instance keeps the
 * Context given at construction and holds the most recently started player in a field. Each
 * overload that takes isEnabled skips playback when the flag is false.
 */
package circle.game.utils;

import android.content.Context;
import android.media.MediaPlayer;

import circle.game.bead16.R;

public class Sound {

    public static final Integer SOUND_SELECT = R.raw.select;
    public static final Integer SOUND_DROP = R.raw.drop;
    public static final Integer SOUND_BEAT = R.raw.beat;
    public static final Integer SOUND_LOST = R.raw.lost;
    public static final Integer SOUND_NOTIFICATION = R.raw.poke;
    public static final Integer SOUND_MAGIC = R.raw.magic;
    public static final Integer SOUND_DANGER = R.raw.danger;
    public static final Integer SOUND_EMOTICON_SEND = R.raw.emoticon_send;
    public static final Integer SOUND_EMOTICON_RECEIVE = R.raw.emoticon_receive;

    MediaPlayer player;
    Context context;

    public Sound(Context context){
        this.context = context;
    }

    public static void playSound(
            final Context context,
            final Integer soundId){

        MediaPlayer mediaPlayer =
                MediaPlayer.create(context, soundId);

        // Releasing in the completion callback frees the native player without the caller keeping
        // a reference.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });

        mediaPlayer.start();
    }

    public static void playSound(
            final Context context,
            final Integer soundId,
            boolean isEnabled){
        if(isEnabled)
            playSound(context, soundId);
    }

    public void play(
            final Integer soundId){
        // Each call replaces the field with a new player. An earlier player still plays to the end
        // and releases itself through its own listener.
        player = MediaPlayer.create(context, soundId);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    public void play(
            final Integer soundId,
            boolean isEnabled){

        if(isEnabled){
            play(soundId);
        }
    }

}
