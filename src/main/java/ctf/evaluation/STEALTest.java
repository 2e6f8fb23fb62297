/*
 * Checks that STEAL's number parsers accept the plain digit forms their patterns allow, and that
 * they throw ProtocolError for a negative integer and for a number written in the other type's
 * form.
 */
package ctf.evaluation;

import ctf.network.ProtocolError;

public class STEALTest extends TestCase {
  
  public void testNormalInt() throws ProtocolError {
    assertEquals(0,STEAL.parseInt("0"));
    assertEquals(42,STEAL.parseInt("42"));
  }
  
  public void testLargeInt() throws ProtocolError {
    // Nine digits is the most the integer pattern admits, so this is the largest value parseInt
    // accepts.
    assertEquals(999999999, STEAL.parseInt("999999999"));
  }
  
  public void testNegativeInt() throws ProtocolError {
    try {
      STEAL.parseInt("-42");
      fail("Negative integers should not be accepted by parseInt()");
    } catch(ProtocolError err) {}
  }
  
  public void testFloatInt() throws ProtocolError {
    try {
      STEAL.parseInt("3.14");
      fail("Floating-point numbers should not be accepted by parseInt()");
    } catch(ProtocolError err) {}
  }
  
  
  
  public void testNormalFloat() throws ProtocolError {
    // With an expected value of 0 the relative tolerance is 0.001 times 0, so the parsed value
    // must be exactly zero.
    assertClose(0, STEAL.parseFloat("0.0"));
    assertClose(42, STEAL.parseFloat("42.0"));
  }
  
  public void testLargeFloat() throws ProtocolError {
    // Float precision rounds the result to about 1.0E9, but the relative tolerance of 0.001 allows
    // roughly 1,000,000 of difference.
    assertClose(999999999.999999999, STEAL.parseFloat("999999999.999999999"));
  }
  
  public void testNegativeFloat() throws ProtocolError {
    assertClose(-42, STEAL.parseFloat("-42.0"));
  }
  
  public void testIntFloat() throws ProtocolError {
    try {
      STEAL.parseFloat("3");
      fail("Integer-only numbers should not be accepted by parseFloat()");
    } catch(ProtocolError err) {}
  }
  
}
