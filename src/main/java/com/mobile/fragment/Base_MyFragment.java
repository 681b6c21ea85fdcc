/*
 * Gives fragments one loading dialog that is built on first use and dropped on close, a short
 * success or failure tone played through a SoundPool built on first use, and a pass-through of
 * result codes to the host activity. The SoundPool and the map of loaded sample ids last as long
 * as the fragment and are released in onDestroy. The first request for a tone only loads its
 * sample, and the load listener plays it once loading succeeds; later requests play the stored
 * sample directly.
 */
package com.mobile.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import androidx.fragment.app.Fragment;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.util.Utils;

/**
 * Base of the ESL fragments: a reusable loading dialog, the bind beep and the host's result-code
 * handling.
 */
public class Base_MyFragment extends Fragment {
    private ProgressDialog progressDialog;
    private SoundPool soundPool;
    private final SparseIntArray beeSampleIds = new SparseIntArray();

    //显示加载窗
    public void ShowProgressDialog(Context context, String s) {
        // Falls back to the fragment's own activity when the context is not an Activity; an absent
        // or finishing activity gets no dialog.
        Activity activity = context instanceof Activity ? (Activity) context : getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog is built once and reused, so the text s only counts on the first call until
        // closeProgressDialog clears the field.
        if (progressDialog == null) {
            progressDialog = Utils.showProgressDialog(activity, s);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    //关闭加载窗
    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when it was not showing, so the next ShowProgressDialog builds a fresh
        // dialog.
        progressDialog = null;
    }

    //提示音：成功 b，失败 a
    public void playBee(boolean ok) {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        if (soundPool == null) {
            // At most one tone plays at a time.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    // Status 0 means the sample loaded; it is played here because load itself does
                    // not play it.
                    if (status == 0) {
                        pool.play(sampleId, 1, 1, 1, 0, 1);
                    }
                }
            });
        }
        int res = ok ? R.raw.b : R.raw.a;
        // 0 means no sample id is stored for this resource yet.
        int voiceId = beeSampleIds.get(res, 0);
        if (voiceId != 0) {
            soundPool.play(voiceId, 1, 1, 1, 0, 1);
        } else {
            // First request for this tone: it sounds from the load listener once ready, not here.
            beeSampleIds.put(res, soundPool.load(context, res, 1));
        }
    }

    @Override
    public void onDestroy() {
        // The stored ids belong to this pool, so they are cleared along with it.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        beeSampleIds.clear();
        super.onDestroy();
    }

    //返回码处理，同宿主 BaseMyActivity
    public void processResponse(Activity activity, int resultCode) {
        ((BaseMyActivity) activity).processResponse(activity, resultCode);
    }
}
