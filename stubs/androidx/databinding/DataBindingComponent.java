/* Stand-in for the data-binding runtime (not served): the component that a build generates to hand instance binding
   adapters to the bindings. This app's layouts use none, so it has no members. */
package androidx.databinding;

public interface DataBindingComponent {
}
