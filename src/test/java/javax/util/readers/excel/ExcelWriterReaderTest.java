/*
 * Round-trips rows through ExcelWriter and ExcelReader in memory. The writer's close returns the
 * workbook bytes, the first record becomes the header, and the reader returns each later row's
 * cells by header name. Other tests check the date format with POI, a header with no rows, and a
 * sheet built directly with POI that holds a formula cell and an error cell.
 */
package javax.util.readers.excel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.Test;

class ExcelWriterReaderTest {

    @Test
    void rowsWrittenAreReadBackByHeaderNameWithTheirTypes() throws Exception {
        ExcelWriter writer = new ExcelWriter("never-written.xls");
        writer.write("nome");
        writer.write("valor");
        writer.write("ativo");
        writer.endRecord();
        // write adds a cell to the current row and endRecord starts the next one, so the first
        // endRecord ends the header row.
        writer.write("Ana");
        writer.write(12.5);
        writer.write(true);
        writer.endRecord();
        writer.write("Bia");
        writer.write(3);
        writer.write(false);
        writer.endRecord();
        writer.write("Caio");
        writer.write(12345678);
        writer.write(true);
        writer.endRecord();

        ExcelReader reader = new ExcelReader(new ByteArrayInputStream(writer.close()));
        assertTrue(reader.hasNext());
        assertEquals("Ana", reader.get("nome"));
        // Numbers come back as Double, so the int 3 reads as 3.0, and getAsInteger truncates 12.5
        // to 12.
        assertEquals(12.5, reader.get("valor"));
        assertEquals(Boolean.TRUE, reader.get("ativo"));
        assertEquals(12, reader.getAsInteger("valor"));

        assertTrue(reader.hasNext());
        assertEquals("Bia", reader.getAsString("nome"));
        assertEquals(3.0, reader.get("valor"));
        assertEquals(Boolean.FALSE, reader.get("ativo"));

        assertTrue(reader.hasNext());
        // 12345678 reads back exactly because a double holds it without loss.
        assertEquals(12345678, reader.getAsInteger("valor"));
    }

    @Test
    void datesAreWrittenWithADateFormat() throws Exception {
        ExcelWriter writer = new ExcelWriter("never-written.xls");
        writer.write("data");
        writer.endRecord();
        writer.write(new Date());
        // Row 1 is the first data row under the header at row 0; DateUtil checks the cell's
        // format, not its value.
        Cell cell = new HSSFWorkbook(new ByteArrayInputStream(writer.close())).getSheetAt(0).getRow(1).getCell(0);
        assertTrue(DateUtil.isCellDateFormatted(cell));
    }

    @Test
    void aHeaderWithoutRowsReadsAsNoRecords() throws Exception {
        ExcelWriter writer = new ExcelWriter("never-written.xls");
        writer.write("nome");
        // A header row alone gives no records, so hasNext is false straight away.
        assertFalse(new ExcelReader(new ByteArrayInputStream(writer.close())).hasNext());
    }

    @Test
    void formulaAndErrorCellsKeepTheLaterColumnsInPlace() throws Exception {
        HSSFWorkbook book = new HSSFWorkbook();
        Row header = book.createSheet().createRow(0);
        Row row = book.getSheetAt(0).createRow(1);
        String[] names = {"valor", "dobro", "erro", "nome"};
        for (int i = 0; i < names.length; i++) {
            header.createCell(i).setCellValue(names[i]);
        }
        // The formula A2*2 and a DIV0 error sit in columns 1 and 2; reading nome from column 3
        // checks that these cells do not shift the later columns.
        row.createCell(0).setCellValue(2);
        row.createCell(1).setCellFormula("A2*2");
        row.createCell(2).setCellErrorValue(FormulaError.DIV0.getCode());
        row.createCell(3).setCellValue("Ana");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        book.write(bytes);

        ExcelReader reader = new ExcelReader(new ByteArrayInputStream(bytes.toByteArray()));
        assertTrue(reader.hasNext());
        assertEquals(2.0, reader.get("valor"));
        assertEquals("Ana", reader.get("nome"));
    }
}
