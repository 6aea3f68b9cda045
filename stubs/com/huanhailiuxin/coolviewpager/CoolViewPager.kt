// Stand-in for CoolViewPager (com.huanhailiuxin.coolviewpager), which no reachable registry serves:
// the paging is androidx.viewpager's ViewPager.
package com.huanhailiuxin.coolviewpager

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class CoolViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    interface OnPageChangeListener : ViewPager.OnPageChangeListener
}
