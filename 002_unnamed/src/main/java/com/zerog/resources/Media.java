package com.zerog.resources;

/**
 * A kind of media an installer is written on (a CD-ROM, a DVD, ...): a name and how many bytes one
 * disk holds.
 */
public class Media {

    private final String name;
    private final long capacity;

    public Media(String name, long capacity) {
        this.name = name;
        this.capacity = capacity;
    }

    public String getName() {
        return name;
    }

    public long getCapacity() {
        return capacity;
    }
}
