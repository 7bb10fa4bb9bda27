package com.fenteza.wash.adapter;

import android.view.View;

/**
 *  使listView的header和相应的grp固定在listview头部不动。
 */
public interface PinnedHeaderAdapter {

    /**
     * Return values of getPinnedHeaderState: the header is hidden, fixed at the top, or being
     * pushed up by the next header.
     */
    int PINNED_HEADER_GONE = 0;
    int PINNED_HEADER_VISIBLE = 1;
    int PINNED_HEADER_PUSHED_UP = 2;

    /**
     * 当滚动到new header的第一个child的时候调用
     * 这个方法通过postion参数确定是什么类型的header以及更新显示内容，比如ABC
     * 参数position：第visible的item,在list中的index.传过来的position是在第一个时候该position下的x值为0,随着list向上滑动x值会逐渐增加.
     * 参数alpha: 主要是者visible滑动的时候该item头部逐渐显示不见的时。这个时候alpha值相应的增加。
     */
    void configurePinnedHeader(View header, int position, int alpha);

    /**
     * 决定header的显示状态
     * v 如果view Responsible for specified position
     * ^ 如果view has exceeded the top of list
     * 
     */
    int getPinnedHeaderState(int position);
}
