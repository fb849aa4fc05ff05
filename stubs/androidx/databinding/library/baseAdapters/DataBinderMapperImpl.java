/* Stand-in for the mapper of the data-binding adapters library (not served): that library has no layouts. */
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
