/*
 * A value type that pairs a component name with an integer id. Equality, hashing and the text form
 * all use both fields, and the name may be null.
 */
package app.identity;

public final class ComponentIdentity {

	public final String componentName;
	public final int uniqueId;

	public ComponentIdentity(String componentName, int uniqueId) {
		this.componentName = componentName;
		this.uniqueId = uniqueId;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		ComponentIdentity that = (ComponentIdentity) o;

		if (uniqueId != that.uniqueId) {
			return false;
		}
		return componentName != null ? componentName.equals(that.componentName)
				: that.componentName == null;

	}

	@Override
	public final int hashCode() {
		// A null name counts as 0, so its hash is just the id. For example, ("a", 2) gives 31 * 97
		// + 2 = 3009.
		return 31 * (this.componentName != null ? this.componentName.hashCode()
				: 0) + this.uniqueId;
	}

	@Override
	public final String toString() {
		return "ComponentIdentity{componentName='" + this.componentName + '\'' + ", uniqueId=" + this.uniqueId + '}';
	}

}
