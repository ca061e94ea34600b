package ec.mrjtoolslite.ui.rn.RNView;

import android.content.Context;

/**
 * The voice-note view of RCTMRJAudioWave: the level bars of what plays.
 */
public class MRJAudioWave extends AudioWaveView {
    public MRJAudioWave(Context context) {
        super(context);
    }
}
