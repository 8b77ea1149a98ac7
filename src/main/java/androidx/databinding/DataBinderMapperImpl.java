package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: it merges the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zalvovo.apps.android.DataBinderMapperImpl());
  }
}
