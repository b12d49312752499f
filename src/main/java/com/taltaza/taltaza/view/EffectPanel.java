package com.taltaza.taltaza.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.faceunity.FURenderer;
import com.taltaza.taltaza.bean.common.BeautryVo;
import com.taltaza.taltaza.config.DataConfig;

/**
 * The beauty panel of the live screens, built into the screen's effect_panel_container: a row of
 * the beauty settings of DataConfig.beautryData (icon and name; the chosen one shows its selected
 * icon) over a slider of the chosen setting's level, 0..100. Each level goes into the FaceUnity
 * renderer as 0..1: 磨皮 (smoothnessLevel) as blur, 美白 (lighteningLevel) as colour, 肤色
 * (rednessLevel) as red, and 亮度 (lighteningContrastLevel), which has no parameter of its own
 * there, as the filter level. The starting levels are pushed once when the panel is built.
 * With a null renderer the panel works but changes nothing.
 */
public class EffectPanel {

    private final FURenderer renderer;
    private final BeautryVo[] items;
    private final int[] levels;
    private final ImageView[] icons;
    private final TextView[] names;
    private final SeekBar seekBar;
    private final TextView valueView;
    private int selected;

    public EffectPanel(LinearLayout container, FURenderer renderer) {
        this.renderer = renderer;
        this.items = DataConfig.INSTANCE.getBeautryData();
        this.levels = new int[items.length];
        this.icons = new ImageView[items.length];
        this.names = new TextView[items.length];
        Context context = container.getContext();

        container.removeAllViews();
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.parseColor("#99000000"));
        int padding = SizeUtils.dp2px(12f);
        container.setPadding(padding, padding, padding, padding);

        LinearLayout sliderRow = new LinearLayout(context);
        sliderRow.setOrientation(LinearLayout.HORIZONTAL);
        sliderRow.setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        sliderRow.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        valueView = new TextView(context);
        valueView.setTextColor(Color.WHITE);
        valueView.setMinWidth(SizeUtils.dp2px(32f));
        valueView.setGravity(Gravity.END);
        sliderRow.addView(valueView);
        container.addView(sliderRow);

        LinearLayout optionRow = new LinearLayout(context);
        optionRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < items.length; i++) {
            levels[i] = items[i].getValue();
            if (items[i].getIsSelected()) {
                selected = i;
            }
            final int index = i;
            LinearLayout option = new LinearLayout(context);
            option.setOrientation(LinearLayout.VERTICAL);
            option.setGravity(Gravity.CENTER_HORIZONTAL);
            option.setPadding(0, padding, 0, 0);
            icons[i] = new ImageView(context);
            int iconSize = SizeUtils.dp2px(40f);
            option.addView(icons[i], new LinearLayout.LayoutParams(iconSize, iconSize));
            names[i] = new TextView(context);
            names[i].setText(items[i].getName());
            names[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            option.addView(names[i]);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            optionRow.addView(option, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        container.addView(optionRow);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                levels[selected] = progress;
                valueView.setText(String.valueOf(progress));
                apply(selected);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        for (int i = 0; i < items.length; i++) {
            apply(i);
        }
        if (renderer != null) {
            renderer.setBeautificationOn(true);
        }
        select(selected);
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < items.length; i++) {
            boolean on = i == index;
            icons[i].setImageResource(on ? items[i].getSelectedIcon() : items[i].getNormalIcon());
            names[i].setTextColor(on ? Color.parseColor("#FF6FA3") : Color.WHITE);
        }
        seekBar.setProgress(levels[index]);
        valueView.setText(String.valueOf(levels[index]));
    }

    private void apply(int index) {
        if (renderer == null) {
            return;
        }
        float level = levels[index] / 100f;
        switch (items[index].getKey()) {
            case "smoothnessLevel":
                renderer.onBlurLevelSelected(level);
                break;
            case "lighteningLevel":
                renderer.onColorLevelSelected(level);
                break;
            case "rednessLevel":
                renderer.onRedLevelSelected(level);
                break;
            case "lighteningContrastLevel":
                renderer.onFilterLevelSelected(level);
                break;
            default:
                break;
        }
    }
}
