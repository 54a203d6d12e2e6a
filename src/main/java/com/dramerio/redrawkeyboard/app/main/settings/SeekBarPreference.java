/*
 * A preference row with a seek bar that stores a fraction from 0 to 1 under the preference's key.
 * It can also show a checkbox whose on/off flag is stored as a boolean under a second key taken
 * from XML attributes. init() reads those attributes at construction. onSetInitialValue loads the
 * fraction or stores the default. onBindViewHolder reloads the flag, sets up the views, and writes
 * new values when the user releases the bar or taps the row.
 */
package com.dramerio.redrawkeyboard.app.main.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.utils.MathUtils;

public class SeekBarPreference extends Preference {

  /**
   * Seek position as a fraction; every assignment is clamped to 0..1.
   */
  private float mProgress;
  /**
   * Key for the checkbox flag. It is null when the checkbox is hidden or the attribute is missing,
   * and then the flag lives only in mEnabled.
   */
  private String mEnabledKey;
  private boolean mEnabledDefault;
  private boolean mEnabled;
  private boolean mShowCheckbox;

  public SeekBarPreference(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs);
  }

  public SeekBarPreference(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  public SeekBarPreference(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  @Override
  public void onBindViewHolder(final PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);
    // The flag is re-read on every bind, falling back to mEnabledDefault, and persistEnabled
    // writes the result back.
    if (mEnabledKey != null) {
      persistEnabled(getSharedPreferences().getBoolean(mEnabledKey, mEnabledDefault));
    } else {
      persistEnabled(mEnabledDefault);
    }

    final CheckBox checkBox = (CheckBox) holder.itemView.findViewById(R.id.checkbox);
    final SeekBar seekBar = (SeekBar) holder.itemView.findViewById(R.id.seekbar);

    // Only a row with a checkbox is clickable; a tap toggles the flag.
    holder.itemView.setClickable(mShowCheckbox);

    checkBox.setClickable(false); // managing clicks manually for the view

    checkBox.setVisibility(!mShowCheckbox ? View.GONE : View.VISIBLE);
    checkBox.setChecked(mEnabled);

    seekBar.setEnabled(mEnabled);
    seekBar.setMax(100);

    // Maps the fraction onto 0..100 with truncation, so 0.5 gives 50 and 0.257 gives 25.
    seekBar.setProgress((int)(mProgress * seekBar.getMax()));

    if (mShowCheckbox) {
      checkBox.setChecked(mEnabled);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          // Flips and stores the flag, then brings the checkbox and the seek bar's enabled state
          // in line with it.
          persistEnabled(!mEnabled);
          checkBox.setChecked(mEnabled);
          seekBar.setEnabled(mEnabled);
        }
      });
    }

    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {

      }
      @Override
      public void onStartTrackingTouch(final SeekBar seekBar) {

      }
      @Override
      public void onStopTrackingTouch(final SeekBar seekBar) {
        // A bar at 25 of 100 stores 0.25. mProgress is then re-read from storage so it matches the
        // persisted value.
        persistFloat(MathUtils.clamp(seekBar.getProgress() / (float)seekBar.getMax(), 0.0f, 1.0f));
        mProgress = MathUtils.clamp(getPersistedFloat(0.5f), 0.0f, 1.0f);
      }
    });
  }

  @Override
  protected Object onGetDefaultValue(final TypedArray a, final int index) {
    // Reads the XML default as a float, using 0.5 when it is missing and clamping it, so 1.5
    // becomes 1.0.
    return MathUtils.clamp(a.getFloat(index, 0.5f), 0.0f, 1.0f);
  }

  @Override
  protected void onSetInitialValue(final boolean restorePersistedValue, final Object defaultValue) {
    // When restoring, reads the stored value with a fallback of 0.5; otherwise adopts the default
    // and stores it at once.
    if (restorePersistedValue) {
      mProgress = MathUtils.clamp(getPersistedFloat(0.5f), 0.0f, 1.0f);
    } else {
      mProgress = MathUtils.clamp((float) defaultValue, 0.0f, 1.0f);
      persistFloat(mProgress);
    }
  }

  private void persistEnabled(final boolean enabled) {
    mEnabled = enabled;

    if (mEnabledKey != null) {
      getSharedPreferences().edit().putBoolean(mEnabledKey, mEnabled).apply();
    }
  }

  private void init(final Context context, final AttributeSet attrs) {
    setLayoutResource(R.layout.preference_seekbar);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPreferenceFlags);
    // showCheckbox defaults to true. When it is false, the flag is forced to enabled and has no
    // key, so the seek bar stays usable.
    mShowCheckbox = a.getBoolean(R.styleable.SeekBarPreferenceFlags_showCheckbox, true);
    if (mShowCheckbox) {
      mEnabledDefault = a.getBoolean(R.styleable.SeekBarPreferenceFlags_flagDefault, true);
      mEnabledKey = a.getString(R.styleable.SeekBarPreferenceFlags_flagKey);
    } else {
      mEnabledDefault = true;
      mEnabledKey = null;
    }
    a.recycle();
  }
}
