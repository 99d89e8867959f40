// Hand-written stand-in for the androidx.databinding.DataBinderMapperImpl that the data-binding compiler generates.
package androidx.databinding;

/**
 * DataBindingUtil instantiates this class by name; it delegates to the app's mapper, which knows
 * the only data-binding layout, R.layout.activity_session.
 */
class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new melnora.mgpda.DataBinderMapperImpl());
  }
}
