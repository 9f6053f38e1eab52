// Stand-in for the build output of the data binding compiler (in no served artifact): the root
// mapper that DataBindingUtil instantiates by name; it adds the app's own mapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new in.velrania.ess.DataBinderMapperImpl());
    }
}
