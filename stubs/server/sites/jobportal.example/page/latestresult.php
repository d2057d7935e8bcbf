<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Latest Results</title></head><body>
<h1>Latest Results</h1>
<ul>
<li><a href="https://jobportal.example/result/ssc-cgl-2026.php">SSC CGL 2026 Tier 1 Result</a></li>
<li><a href="/result/rrb-ntpc-2026.php">RRB NTPC 2026 CBT 1 Result</a></li>
<li><a href="/result/ibps-po-2026.php">IBPS PO 2026 Prelims Result</a></li>
<li><a href="https://jobportal.example/result/up-police-2026.php">UP Police Constable 2026 Result</a></li>
<li><a href="/result/ssc-chsl-2026.php">SSC CHSL 2026 Final Result</a></li>
<li><a href="/result/bpsc-70th.php">BPSC 70th Mains Result</a></li>
</ul>
<p>Stand-in page for tests.</p>
</body></html>
