package com.velrivio.banner_system.model;

public class ModelBase {
    protected long id;

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "ModelBase [id=" + id + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        return prime + (int) (id ^ (id >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (!(obj instanceof ModelBase)) {
            return false;
        }

        ModelBase other = (ModelBase) obj;
        return (id == other.id);
    }
}
