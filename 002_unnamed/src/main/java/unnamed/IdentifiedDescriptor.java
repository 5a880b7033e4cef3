package unnamed;

import com.zerog.registry.UUID;

/** A registry descriptor that carries its own id. */
public interface IdentifiedDescriptor {

    UUID getId();

    void setId(UUID id);
}
