/*
 * Plays the notification sound through one shared SoundPool. getInstance creates the pool once and
 * stores the context and the name-to-sample map. loadMedia loads the raw sound under the key
 * "notification" and plays it once loading completes. playMedia plays the stored sample with the
 * given loop count.
 */
package com.privono.teacher.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.privono.teacher.R;

import java.util.HashMap;
import java.util.Map;

/**
 *  Class description: 音源管理.
 */
public class PoolUtils {

    private static Map<String, Integer> mResMap;
    private static final String MEDIA_NAME = "notification";
    private static SoundPool mSoundPool;
    private static PoolUtils poolUtils;
    private static Context mContext;

    public static PoolUtils getInstance(Context context){

        if(poolUtils == null){

            synchronized (PoolUtils.class){
                // The map is created after init, and mContext keeps the first caller's context;
                // later contexts are ignored.
                if(poolUtils == null){
                    poolUtils = new PoolUtils();
                    poolUtils.init();
                    mContext = context;
                    mResMap = new HashMap<String, Integer>();

                }

            }
        }

        return poolUtils;

    }

    private void init(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            AudioAttributes aab = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();

            mSoundPool = new SoundPool.Builder().setMaxStreams(10).setAudioAttributes(aab).build();
        }
        else {
            // Before Lollipop the pool allows one stream at a time instead of ten.
            mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }

    }

    /**
     * 播放声音
     **/

    public static void playMedia(int times) {

        // The times argument is the loop count: 0 plays once and -1 repeats until stopped.
        // Requires loadMedia to have stored the sample id under MEDIA_NAME.
        mSoundPool.play(mResMap.get(MEDIA_NAME), 1, 1, 1, times, 1);
    }

    /**
     * 添加资源
     **/
    public void loadMedia(){

        mResMap.put(MEDIA_NAME, mSoundPool.load(mContext, R.raw.new_message, 1));
        // The listener plays the sound once as soon as a load completes, so each loadMedia call
        // also triggers one playback.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                playMedia(0);
            }
        });
    }
}
