/*
 * Single-method callback that receives one PriceBind_Bean from the code invoking it.
 */
package com.mobile.infterfaces;

import com.mobile.bean.PriceBind_Bean;

public interface InputGoods {
    void goods(PriceBind_Bean id);
}
