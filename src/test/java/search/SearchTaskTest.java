package search;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SearchTaskTest {
    @Test
    public void boxesWrittenWithADecimalCommaAreRead() {
        double[] expected = {14.351, 50.043, 14.491, 50.132};
        assertArrayEquals(expected, SearchTask.parseBox("14.351000,50.043000,14.491000,50.132000"), 1e-9);
        assertArrayEquals(expected, SearchTask.parseBox("14,351000,50,043000,14,491000,50,132000"), 1e-9);
    }
}
