// Stand-in for the data-binding runtime's DataBinderMapper (androidx.databinding:databinding-runtime),
// which no registry here serves: only the member that the app's mapper overrides.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
