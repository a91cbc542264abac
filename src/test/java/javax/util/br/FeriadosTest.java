/*
 * Tests Feriados, which computes the holidays of a year: the movable ones taken from Easter, the
 * set of national holidays with an optional extra date, the holiday days of a month, and the
 * checks on year and month range.
 */
package javax.util.br;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.Set;
import org.junit.jupiter.api.Test;

class FeriadosTest {

    /**
     * Compares year, month and day as one string so a failure shows the whole date; Calendar
     * months start at zero, hence the +1.
     */
    private static void assertDate(int ano, int mes, int dia, Calendar c) {
        assertEquals(ano + "-" + mes + "-" + dia,
                c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    void movableHolidaysFollowEasterInMarchOfALeapYear() {
        // In a leap year, Carnival at 47 days before Easter counts back across February 29; Good
        // Friday is two days before Easter and Corpus Christi 60 days after.
        Feriados f = new Feriados(2024);
        assertDate(2024, 3, 31, f.getPascoa());
        assertDate(2024, 2, 13, f.getCarnaval());
        assertDate(2024, 3, 29, f.getSextaFeiraSanta());
        assertDate(2024, 5, 30, f.getCorpusChristi());
    }

    @Test
    void movableHolidaysFollowEasterInApril() {
        Feriados f = new Feriados(2025);
        assertDate(2025, 4, 20, f.getPascoa());
        assertDate(2025, 3, 4, f.getCarnaval());
        assertDate(2025, 6, 19, f.getCorpusChristi());
    }

    @Test
    void listsTheNationalHolidaysPlusExtraOnesAndTheDaysOfAMonth() {
        Feriados f = new Feriados(2024);
        Set<Calendar> todos = f.getFeriados();
        assertEquals(11, todos.size());
        Calendar aniversario = Calendar.getInstance();
        aniversario.set(2024, Calendar.JANUARY, 25, 0, 0, 0);
        assertEquals(12, f.getFeriados(aniversario).size());
        // getDias takes a month index that starts at zero, as in Calendar: 12 is rejected, and
        // index 0 gives day 1 plus the extra day 25.
        assertEquals(Set.of(2, 15), f.getDias(10));
        assertEquals(Set.of(1, 25), f.getDias(0, aniversario));

        Calendar natal = Calendar.getInstance();
        // clear zeroes the milliseconds that getInstance would keep, so natal can equal the stored
        // holiday; adding a date already in the set leaves the count at 11.
        natal.clear();
        natal.set(2024, Calendar.DECEMBER, 25);
        assertTrue(todos.contains(natal));
        assertEquals(11, f.getFeriados(natal).size());
    }

    @Test
    void rejectsYearsAndMonthsOutOfRange() {
        assertThrows(IllegalArgumentException.class, () -> new Feriados(1899));
        assertThrows(IllegalArgumentException.class, () -> new Feriados(2500));
        Feriados f = new Feriados(2024);
        // A rejected setAno leaves the year unchanged.
        assertThrows(IllegalArgumentException.class, () -> f.setAno(1899));
        assertEquals(2024, f.getAno());
        assertThrows(IllegalArgumentException.class, () -> f.getDias(12));
    }
}
