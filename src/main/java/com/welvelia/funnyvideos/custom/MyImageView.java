/*
 * An image view whose height is always set to nine sixteenths of its measured width, giving a 16:9
 * box.
 */
package com.welvelia.funnyvideos.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MyImageView extends AppCompatImageView {
    public MyImageView(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer math rounds down, so 320 px wide gives 180 px tall and 100 px gives 56.
        setMeasuredDimension(getMeasuredWidth(),getMeasuredWidth()*9/16);
    }

}
