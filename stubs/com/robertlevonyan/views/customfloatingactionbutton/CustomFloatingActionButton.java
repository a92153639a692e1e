// Stand-in for the floating button library, whose API this code calls is not served: a plain
// button whose click calls the OnFabClickListener.
package com.robertlevonyan.views.customfloatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class CustomFloatingActionButton extends Button {

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFabClickListener(final OnFabClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFabClick(view);
            }
        });
    }
}
