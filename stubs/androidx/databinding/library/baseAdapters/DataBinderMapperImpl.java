// Stand-in for the data-binding adapters' mapper (androidx.databinding:databinding-adapters), which no
// registry here serves: a mapper with no bindings and no dependencies.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
