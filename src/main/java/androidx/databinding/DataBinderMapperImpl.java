package androidx.databinding;

/**
 * DataBindingUtil creates this class in its static initializer; the data binding annotation
 * processor normally generates it, and no AAR ships it. It registers the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.fenvaza.mallcomm.MallcommDataBinderMapper());
    }
}
