package unnamed;

import com.zerog.registry.UUID;

/** Identifies a registered component: its UUID, version and where it was deployed. */
public class ComponentKey {

    private UUID uuid;
    private String version;
    private String location;

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ComponentKey)) {
            return false;
        }
        ComponentKey k = (ComponentKey) o;
        return same(uuid, k.uuid) && same(version, k.version) && same(location, k.location);
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return (uuid == null ? 0 : uuid.hashCode()) * 31 + (version == null ? 0 : version.hashCode());
    }

    @Override
    public String toString() {
        return uuid + " " + version + " " + location;
    }
}
