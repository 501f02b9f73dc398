/*
 * The constructor registers the barcode app's generated mapper as the only direct one, and the
 * merged base class answers every lookup through it.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil instantiates by this exact name. It merges the app's mapper, which in
 * turn brings in the mappers it depends on through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.pridelin.barcode.DataBinderMapperImpl());
  }
}
