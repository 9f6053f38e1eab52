// Stand-in for the build output of the data binding compiler (in no served artifact): the
// component interface it generates. This app declares no binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
