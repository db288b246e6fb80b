package wrapper;

public abstract class ValueWrapper
{
    public abstract Object getValue();

    @Override
    public String toString()
    {
        // The wrapped value's, or "null" for a null value.
        return String.valueOf(getValue());
    }
}
