/*
 * Compound view holding cancel, friends, circle and paper buttons from the sharepanel layout. init
 * inflates that layout into this LinearLayout and gives each button a listener that forwards the
 * click to a replaceable OnClickListener field, passing null instead of the clicked view. Because
 * the fields are read at click time, setters can run any time after construction, and an unset
 * field makes the click do nothing. hidePaper and showPaper toggle the paper button.
 */
package com.brivinix.youzan.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brivinix.youzan.R;

public class SharePanel extends LinearLayout {


    /**
     * Receivers get a null View in onClick, so they must not rely on the argument.
     */
    View.OnClickListener cancelClick;
    View.OnClickListener friendClick;
    View.OnClickListener circleClick;
   View.OnClickListener paperClick;


    public SharePanel(Context context) {
        super(context);

        // Both constructors call init, so the buttons are wired whether the panel is created in
        // code or inflated from XML.
        init();

    }



    public SharePanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();

    }


    public void init() {


        LayoutInflater.from(getContext()).inflate(R.layout.sharepanel, this);

        findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cancelClick != null) {
                    cancelClick.onClick(null);
                }

            }
        });


        findViewById(R.id.friends).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                if (friendClick != null) {
                    friendClick.onClick(null);
                }

            }
        });

        findViewById(R.id.circle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (circleClick != null) {
                    circleClick.onClick(null);
                }

            }
        });

        findViewById(R.id.paper).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (paperClick != null) {
                    paperClick.onClick(null);
                }

            }
        });

    }


    public void hidePaper(){
        // GONE also frees the button's layout space, unlike INVISIBLE.
        findViewById(R.id.paper).setVisibility(View.GONE);
    }
    public void showPaper(){
        findViewById(R.id.paper).setVisibility(View.VISIBLE);
    }


    public void setFriendClick(OnClickListener friendClick) {
        this.friendClick = friendClick;
    }

    public void setCircleClick(OnClickListener circleClick) {
        this.circleClick = circleClick;
    }

    public void setCancelClick(OnClickListener cancelClick) {
        this.cancelClick = cancelClick;
    }

    public void setPaperClick(OnClickListener paperClick) {
        this.paperClick = paperClick;
    }
}
