package com.brivinix.youzan.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivinix.youzan.R;

/**
 * The screen's title bar: a back control on the left, the title in the middle and a text on the
 * right. From SDK 19 the content draws under the status bar, so the bar keeps its own content
 * below it.
 */
public class TitleBar extends RelativeLayout {

    TextView back;
    TextView titleText;
    TextView right;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.titlebar, this);
        back = findViewById(R.id.back);
        titleText = findViewById(R.id.titleText);
        right = findViewById(R.id.right);

        if (OSVersion() >= Build.VERSION_CODES.KITKAT) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            setPadding(0, getResources().getDimensionPixelSize(id), 0, 0);
        }
    }

    public static int OSVersion() {
        return Build.VERSION.SDK_INT;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * The colour is in a form that Color.parseColor reads, such as "#ffffff".
     */
    public void setTitleColor(String color) {
        int c = Color.parseColor(color);
        back.setTextColor(c);
        titleText.setTextColor(c);
        right.setTextColor(c);
    }

    public void setBack() {
        back.setVisibility(View.VISIBLE);
    }

    /**
     * "black" gives the black back icon, any other theme the white one.
     */
    public void setBackImageTheme(String theme) {
        int icon = "black".equals(theme) ? R.drawable.back_black : R.drawable.back_white;
        back.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    public void setRightText(String text) {
        right.setText(text);
    }

    public void setLeftClick(OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setRightClick(OnClickListener listener) {
        right.setOnClickListener(listener);
    }
}
