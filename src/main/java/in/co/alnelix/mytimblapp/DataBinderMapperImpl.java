/*
 * Supplies the data binding runtime with this app's mapper, which maps no layouts of its own and
 * passes lookups to the library's base-adapters mapper.
 */
package in.co.alnelix.mytimblapp;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    static {
        new SparseIntArray(0);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // The list has exactly one entry, so every binding lookup goes to that library mapper.
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }
}
