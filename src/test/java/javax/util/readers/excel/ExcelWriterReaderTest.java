package javax.util.readers.excel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import org.junit.jupiter.api.Test;

class ExcelWriterReaderTest {

    @Test
    void rowsWrittenAreReadBackByHeaderNameWithTheirTypes() throws Exception {
        ExcelWriter writer = new ExcelWriter("never-written.xls");
        writer.write("nome");
        writer.write("valor");
        writer.write("ativo");
        writer.endRecord();
        writer.write("Ana");
        writer.write(12.5);
        writer.write(true);
        writer.endRecord();
        writer.write("Bia");
        writer.write(3);
        writer.write(false);
        writer.endRecord();

        ExcelReader reader = new ExcelReader(new ByteArrayInputStream(writer.close()));
        assertTrue(reader.hasNext());
        assertEquals("Ana", reader.get("nome"));
        assertEquals(12.5, reader.get("valor"));
        assertEquals(Boolean.TRUE, reader.get("ativo"));
        assertEquals(12, reader.getAsInteger("valor"));

        assertTrue(reader.hasNext());
        assertEquals("Bia", reader.getAsString("nome"));
        assertEquals(3.0, reader.get("valor"));
        assertEquals(Boolean.FALSE, reader.get("ativo"));
    }
}
