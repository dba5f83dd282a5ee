/*
 * Data binding uses this mapper: the static block registers layout textview_withunit under code 1,
 * and collectDependencies returns the base-adapters mapper as the only other mapper.
 */
package com.cyvivan.electrombile;

import android.databinding.DataBinderMapper;

import com.prirebex.aipc.R;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final android.util.SparseIntArray layoutCodes = new android.util.SparseIntArray(1);

    static {
        layoutCodes.put(R.layout.textview_withunit, 1);
    }

    @Override
    public java.util.List<DataBinderMapper> collectDependencies() {
        java.util.ArrayList<DataBinderMapper> result = new java.util.ArrayList<DataBinderMapper>(1);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
