package net.dalrolix.world.numberbook.sqllit;

/**
 * One blocked entry: the name shown for the number and the number itself.
 */
public class BlockedModel {
    private String name;
    private String number;

    public BlockedModel(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
