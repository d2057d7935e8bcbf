<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Admit Card</title></head><body>
<h1>Admit Card</h1>
<ul>
<li><a href="https://listings.example/admitcard/rrb-ntpc-2026.php">RRB NTPC Admit Card 2026</a></li>
<li><a href="/admitcard/ssc-cgl-2026.php">SSC CGL 2026 Tier 1 Admit Card</a></li>
<li><a href="/admitcard/ibps-rrb-2026.php">IBPS RRB Office Assistant Admit Card</a></li>
<li><a href="https://listings.example/admitcard/upsc-cse-2026.php">UPSC CSE Prelims 2026 Admit Card</a></li>
<li><a href="/admitcard/mp-police-si.php">MP Police SI Admit Card 2026</a></li>
<li><a href="/admitcard/ssc-mts-2026.php">SSC MTS 2026 Admit Card</a></li>
</ul>
<p>Stand-in page for tests.</p>
</body></html>
