// Stand-in for the floating button library's listener, whose API this code calls is not served.
package com.robertlevonyan.views.customfloatingactionbutton;

import android.view.View;

public interface OnFabClickListener {

    void onFabClick(View view);
}
