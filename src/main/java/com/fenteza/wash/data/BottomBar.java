/*
 * Lists the main screen's tabs as enum constants, so the declaration order is the order of
 * values() and of each ordinal. Each constant keeps a string id, a mipmap id and a fragment class,
 * read through its getters.
 */
package com.fenteza.wash.data;

import com.fenteza.wash.R;
import com.fenteza.wash.ui.HomeFragment;
import com.fenteza.wash.ui.MessageFragment;
import com.fenteza.wash.ui.MineFragment;
import com.fenteza.wash.ui.OrderFragment;

/**
 * The main screen's tabs, in their order: name, icon and fragment of each.
 */
public enum BottomBar {

    HOME(R.string.tab_home, R.mipmap.tab_home, HomeFragment.class),
    ORDER(R.string.tab_order, R.mipmap.tab_order, OrderFragment.class),
    MESSAGE(R.string.tab_message, R.mipmap.tab_message, MessageFragment.class),
    MINE(R.string.tab_mine, R.mipmap.tab_mine, MineFragment.class);

    /**
     * Resource ids from R, not text or images; they resolve only through a Context.
     */
    private final int resName;
    private final int resIcon;
    private final Class<?> clz;

    BottomBar(int resName, int resIcon, Class<?> clz) {
        this.resName = resName;
        this.resIcon = resIcon;
        this.clz = clz;
    }

    public int getResName() {
        return resName;
    }

    public int getResIcon() {
        return resIcon;
    }

    public Class<?> getClz() {
        return clz;
    }
}
